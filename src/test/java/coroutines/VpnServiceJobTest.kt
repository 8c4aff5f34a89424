/*
 * Drives the VPN service's start path end to end under Robolectric. bindVpnService resets the
 * shared core and state, then binds the real service, and the tests send starts through the
 * returned event sink. vpnServiceJob and waitForStartResult report the start delay, or -1 when
 * nothing was started. The tile and the foreground notification are checked as followers of the
 * shared run state. Because Core, ServiceStarter and VpnServiceState are global, every test begins
 * by binding or resetting them.
 */
package coroutines

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.service.quicksettings.Tile
import app.tasks.ServiceBindTask
import app.tasks.startService
import appstate.ServiceConnectionHolder
import com.follow.clash.TileService
import com.follow.clash.core.Core
import com.follow.clash.service.VpnService
import com.follow.clash.service.models.VpnOptions
import events.ServiceEventSink
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import vpn.DelayReporter
import vpn.VpnStates
import kotlin.coroutines.resume

/** With the core stopped, the host creates VpnService and answers bindService with its binder; the app binds it as ServiceBindTask does and gets the sink. */
@Suppress("UNCHECKED_CAST")
internal fun bindVpnService(): Pair<ServiceController<VpnService>, ServiceEventSink> {
    // Resets every shared singleton so each test starts from a stopped core, whatever earlier
    // tests left behind.
    Core.shutdown(); ServiceStarter.state.value = RunState.STOP; VpnServiceState.markStopped()
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, VpnService::class.java)
    val service = Robolectric.buildService(VpnService::class.java, intent).create()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, VpnService::class.java), service.get().onBind(intent))
    val connection = ServiceConnectionHolder()
    runBlocking { (ServiceBindTask(app, intent, connection, null) as suspend CoroutineScope.() -> Any?)(this) }
    // Idling the main looper delivers the connection callback that fills in connection.binder.
    shadowOf(Looper.getMainLooper()).idle()
    return service to connection.binder as ServiceEventSink
}

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class VpnServiceJobTest {
    private fun failure(block: suspend () -> Any?) =
        runBlocking { runCatching { block() }.exceptionOrNull()?.message }

    /**
     * The start runs on the IO dispatcher so it does not block the looper that the service uses.
     */
    private fun start(sink: ServiceEventSink, options: VpnOptions, timeout: Long) =
        runBlocking { withContext(Dispatchers.IO, startService(sink, options, timeout)) }

    private fun reportedDelay() = runBlocking { CompletableDeferred<Long>().also { r -> vpnServiceJob(3, DelayReporter { r.complete(it) }) }.await() }

    /**
     * Polls every 10 ms for up to 3 s and then returns the current value anyway. When the asserted
     * value differs from want, the assertion proves the value did not change during the whole
     * wait.
     */
    private fun <T> eventually(want: T, value: () -> T): T = runBlocking { withTimeoutOrNull(3000) { while (value() != want) delay(10) }; value() }

    @Test
    fun startThroughTheServiceReportsItsDelay() {
        val (service, sink) = bindVpnService()
        val options = VpnOptions(port = 7891)
        start(sink, options, 1200)
        val delay = reportedDelay()
        assertTrue(delay >= 0)
        // Waiting for the start result yields the same delay that the reporter saw.
        assertEquals(delay, runBlocking { waitForStartResult(VpnStates.host!!, 1) })
        assertEquals(listOf(true, options, 1200L, VpnStatus.START), listOf(Core.started, Core.options, runBlocking { VpnTimeouts.connection().await() }, VpnServiceState.state.a()))
        // Running already: no second start; a zero timeout reports no delay and the start takes the default.
        val starts = ServiceStarter.starts
        // The core is already running, so no second start happens. The zero timeout reports -1 and
        // falls back to DEFAULT_TIMEOUT.
        start(sink, VpnOptions(), 0)
        assertEquals(-1L, reportedDelay())
        runBlocking { waitForStartResult(VpnStates.host!!, 1) }
        assertEquals(listOf(starts, VpnTimeouts.DEFAULT_TIMEOUT), listOf(ServiceStarter.starts, runBlocking { VpnTimeouts.connection().await() }))
        // With SDK_INT forced to 28, a start reports no delay. The finally block restores the
        // previous value so later tests run at the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try { start(sink, options, 1200); assertEquals(-1L, reportedDelay()) }
        finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        service.destroy()
    }

    @Test
    fun disabledStartFails() {
        val (service, sink) = bindVpnService()
        // A start with enable set to false reports -1, makes waiting fail at once, and leaves the
        // core stopped.
        start(sink, VpnOptions(enable = false), 3000)
        assertEquals(-1L, reportedDelay())
        assertEquals("Timed out immediately", failure { waitForStartResult(VpnStates.host!!, 1) })
        assertFalse(Core.started)
        service.destroy()
    }

    @Test
    fun tileFollowsTheRunStateWhileListening() {
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        val (service, sink) = bindVpnService()
        tile.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, eventually(Tile.STATE_INACTIVE) { tile.state })
        start(sink, VpnOptions(), 3000)
        reportedDelay()
        assertEquals(Tile.STATE_ACTIVE, eventually(Tile.STATE_ACTIVE) { tile.state })
        tile.onStopListening()
        runBlocking { withTimeoutOrNull(3000, DispatchContinuation(2, null, 1) as suspend CoroutineScope.() -> Any?) }
        // After onStopListening the tile no longer follows the run state and stays ACTIVE for the
        // full wait.
        assertEquals(Tile.STATE_ACTIVE, eventually(Tile.STATE_INACTIVE) { tile.state })
        service.destroy()
    }

    @Test
    fun notificationFollowsTheCoreUntilTheServiceIsDestroyed() {
        val (service, sink) = bindVpnService()
        val text = { shadowOf(service.get()).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TEXT) }
        assertEquals("Disconnected", eventually("Disconnected", text))
        start(sink, VpnOptions(), 3000)
        reportedDelay()
        assertEquals("Connected", eventually("Connected", text))
        Core.push("up 1kB")
        assertEquals("Connected · up 1kB", eventually("Connected · up 1kB", text))
        service.destroy()
        Core.stop()
        val helper = service.get().starters.first.foreground
        // Once the service is destroyed, the foreground helper keeps its last text even though the
        // core stopped.
        assertEquals("Connected · up 1kB", eventually("Disconnected") { helper.text })
    }

    @Test
    fun job0ResumesWithMinusOneOnlyWhileWaiting() = runBlocking {
        VpnTimeouts.reset().cancel()
        // While the continuation is still waiting, job 0 resumes it with -1.
        assertEquals(-1L, suspendCancellableCoroutine<Long> { c -> launch { vpnServiceJob(0, c) } })
        // already resumed: the failure must not resume it again
        assertEquals(7L, suspendCancellableCoroutine<Long> { c -> c.resume(7); launch { vpnServiceJob(0, c) } })
    }

    @Test
    fun job1StartsOnceUnderTheMutex() = runBlocking {
        Core.shutdown(); ServiceStarter.state.value = RunState.STOP
        val before = ServiceStarter.starts
        // While the test holds the mutex, neither launched job can start the core. After unlock
        // both run, yet starts grows by only one.
        ServiceStarter.mutex.lock()
        val calls = List(2) { launch(Dispatchers.Default) { vpnServiceJob(1, null) } }
        delay(100)
        assertFalse(Core.started)
        ServiceStarter.mutex.unlock()
        calls.joinAll()
        assertEquals(before + 1, ServiceStarter.starts)
        assertEquals(VpnStates.options, Core.options)
        assertEquals(RunState.START, ServiceStarter.state.value)
        assertEquals(VpnStatus.START, VpnServiceState.state.a())
    }

    @Test
    fun enabledHandlerCompletesOnce() = runBlocking {
        VpnStates.timeout = 0
        val off = CompletableDeferred<Long>()
        // The disabled call completes off with 0. The later enabled call finds it already
        // completed and changes nothing.
        vpnEnabledHandler(off, false, VpnOptions())
        vpnEnabledHandler(off, true, VpnOptions())
        val on = CompletableDeferred<Long>()
        vpnEnabledHandler(on, true, VpnOptions())
        // With a zero timeout, an enabled start completes with DEFAULT_TIMEOUT.
        assertEquals(listOf(0L, VpnTimeouts.DEFAULT_TIMEOUT), listOf(off.await(), on.await()))
    }
}
