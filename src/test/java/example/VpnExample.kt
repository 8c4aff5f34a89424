/*
 * The order of steps carries the run: the bind target is registered with the shadow before the app
 * binds, the main looper is idled before the binder is read, and the checks at the end poll Core's
 * state, which the service, the tile and the notification all follow.
 */
package example

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.service.quicksettings.Tile
import app.tasks.MultiTaskContinuation
import app.tasks.ServiceBindTask
import app.tasks.awaitResult
import app.tasks.startService
import appstate.ServiceConnectionHolder
import com.follow.clash.TileService
import com.follow.clash.core.Core
import com.follow.clash.service.VpnService
import com.follow.clash.service.models.NotificationParams
import com.follow.clash.service.models.VpnOptions
import coroutines.vpnServiceJob
import events.ServiceEventSink
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.DelayReporter
import vpn.VpnStates

/**
 * Does the host's and the app's part for the VPN service: the host creates VpnService and the tile (listening) and answers
 * bindService with the service's binder; the app binds it (ServiceBindTask), starts the VPN through startService with the
 * options (JSON, system property "options") and timeout in ms ("timeout"), sends a command (task 2) and a notification
 * (task 3) through the sink, awaits the start delay (vpnServiceJob 3) and the start's result, and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class VpnExample {
    /**
     * Runs a task object, cast unchecked to a suspend lambda with a CoroutineScope receiver, on
     * Dispatchers.IO while the test thread blocks; its result is cast to T the same way, so a
     * wrong T only fails where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> run(block: Any): T = runBlocking { withContext(Dispatchers.IO, block as suspend CoroutineScope.() -> Any?) as T }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // A missing or blank property parses as "{}", so every field below keeps its VpnOptions()
        // default.
        val json = JSONObject(System.getProperty("options")?.takeIf { it.isNotBlank() } ?: "{}")
        val d = VpnOptions()
        // Each key falls back on its own: with {"ipv6":true}, enable, port and stack keep d's
        // values and only ipv6 changes.
        val options = VpnOptions(json.optBoolean("enable", d.enable), json.optInt("port", d.port), json.optBoolean("ipv6", d.ipv6), stack = json.optString("stack", d.stack))
        // A missing or non-numeric value such as "3s" gives 3000 ms.
        val timeout = System.getProperty("timeout")?.toLongOrNull() ?: 3000L
        // The host's part.
        val intent = Intent(app, VpnService::class.java)
        val controller = Robolectric.buildService(VpnService::class.java, intent).create()
        // Tells the shadow application to answer bindService for this intent with the service's
        // own onBind binder, so it has to come before the bind below.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, VpnService::class.java), controller.get().onBind(intent))
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        tile.onStartListening()
        // The app's part.
        val connection = ServiceConnectionHolder()
        println("bound -> " + run<Boolean>(ServiceBindTask(app, intent, connection, null)))
        // Runs what Robolectric queued on the main looper for the bind, so the connection's
        // callback has run before its binder is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws ClassCastException if the service's binder does not implement
        // ServiceEventSink.
        val sink = connection.binder as ServiceEventSink
        run<Any?>(startService(sink, options, timeout))
        run<Any?>(MultiTaskContinuation(2, sink, scope.ConfigHolder(mapOf("mode" to "rule")), null))
        run<Any?>(MultiTaskContinuation(3, sink, NotificationParams("CoreX"), null))
        // Only the first reported delay counts, since later complete calls return false; await has
        // no timeout, so the test waits until the reporter is called.
        val delay = runBlocking { CompletableDeferred<Long>().also { r -> vpnServiceJob(3, DelayReporter { r.complete(it) }) }.await() }
        println("delay -> $delay ms")
        // runCatching also catches the NullPointerException that !! throws when VpnStates.host is
        // null, and that then prints as an error.
        val result = runCatching { run<Any>(awaitResult(VpnStates.host!!, timeout)) }
        result.exceptionOrNull()?.let { println("error -> ${it.message}") }
        result.getOrNull()?.let { println("result -> $it ms") }
        // The tile and the notification follow the core on the app's scope.
        val foreground = controller.get().starters.first.foreground
        val settled = { (tile.state == Tile.STATE_ACTIVE) == Core.started && foreground.text == if (Core.started) "Connected" else "Disconnected" }
        // Polls every 10 ms for up to 3000 ms; withTimeoutOrNull returns null instead of throwing,
        // so the lines below print whatever state was reached.
        runBlocking { withTimeoutOrNull(3000) { while (!settled()) delay(10) } }
        println("core -> ${Core.state()}, options ${Core.options}, config ${Core.config}")
        println("tile -> " + if (tile.state == Tile.STATE_ACTIVE) "active" else "inactive")
        println("notification -> ${foreground.title}: ${foreground.text}")
        tile.onStopListening()
        controller.destroy()
    }
}
