package coroutines

import android.app.Notification
import android.os.Build
import android.service.quicksettings.Tile
import com.follow.clash.TileService
import com.follow.clash.core.Core
import com.follow.clash.service.CommonService
import com.follow.clash.service.models.VpnOptions
import core.VpnHost
import events.ServiceEventSink
import foreground.ForegroundHelper
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import vpn.VpnStates
import kotlin.coroutines.resume

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class VpnServiceJobTest {
    private fun holder(value: Any?, message: String?) = v5.l_2().apply { e0.value = jb.b_2(value, message) }

    private fun failure(block: suspend () -> Any?) =
        runBlocking { runCatching { block() }.exceptionOrNull()?.message }

    @After
    fun stop() { Core.shutdown(); VpnServiceState.markStopped() }

    @Test
    fun job0WaitsForTheConnectionTimeout() = runBlocking {
        ServiceStarter.timeout = 1200
        VpnTimeouts.reset()
        val waiting = async { suspendCancellableCoroutine<Long> { c -> launch { vpnServiceJob(0, c) } } }
        yield()
        vpnEnabledHandler(VpnTimeouts.connection(), true, VpnOptions())
        assertEquals(1200L, waiting.await())
        VpnTimeouts.reset().cancel()
        assertEquals(-1L, suspendCancellableCoroutine<Long> { c -> launch { vpnServiceJob(0, c) } })
        // already resumed: the failure must not resume it again
        assertEquals(7L, suspendCancellableCoroutine<Long> { c -> c.resume(7); launch { vpnServiceJob(0, c) } })
    }

    @Test
    fun job1StartsOnceUnderTheMutex() = runBlocking {
        Core.shutdown(); ServiceStarter.state.value = RunState.STOP
        val before = ServiceStarter.starts
        ServiceStarter.mutex.lock()
        val calls = List(2) { launch(Dispatchers.Default) { vpnServiceJob(1, null) } }
        delay(100)
        assertFalse(Core.started)
        ServiceStarter.mutex.unlock()
        calls.joinAll()
        assertEquals(before + 1, ServiceStarter.starts)
        assertEquals(RuntimeEnvironment.getApplication().packageName, Core.options)
        assertEquals(RunState.START, ServiceStarter.state.value)
        assertEquals(VpnStatus.START, VpnServiceState.state.a())
    }

    @Test
    fun job2TileFollowsTheState() = runBlocking {
        Core.shutdown()
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        val job = launch { vpnServiceJob(2, tile) }
        yield()
        assertEquals(Tile.STATE_INACTIVE, tile.state)
        vpnServiceJob(1, null)
        yield()
        assertEquals(Tile.STATE_ACTIVE, tile.state)
        withTimeoutOrNull(3000, DispatchContinuation(2, null, 1) as suspend CoroutineScope.() -> Any?)
        yield()
        assertEquals(Tile.STATE_INACTIVE, tile.state)
        job.cancel()
    }

    @Test
    fun job3ReportsTheStartDelay() = runBlocking {
        val reports = mutableListOf<Long>()
        ServiceLauncher.launch(ServiceLaunchRequest(ServiceEventSink(), VpnOptions(), 3000))
        VpnStates.scope!!.pending.value = holder(250L, null) to null
        vpnServiceJob(3, vpn.DelayReporter { reports += it })
        ServiceLauncher.launch(ServiceLaunchRequest(ServiceEventSink(), VpnOptions(enable = false), 3000))
        vpnServiceJob(3, vpn.DelayReporter { reports += it })
        ServiceLauncher.launch(ServiceLaunchRequest(ServiceEventSink(), VpnOptions(), 0))
        vpnServiceJob(3, vpn.DelayReporter { reports += it })
        ServiceLauncher.launch(ServiceLaunchRequest(ServiceEventSink(), VpnOptions(), 3000))
        VpnStates.scope!!.pending.value = null to "refused"
        vpnServiceJob(3, vpn.DelayReporter { reports += it })
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        VpnStates.scope!!.pending.value = holder(250L, null) to null
        try { vpnServiceJob(3, vpn.DelayReporter { reports += it }) }
        finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        assertEquals(listOf(250L, -1L, -1L, -1L, -1L), reports)
    }

    @Test
    fun job4NotificationFollowsEvents() = runBlocking {
        Core.shutdown()
        val service = Robolectric.buildService(CommonService::class.java).create().get()
        val job = launch { vpnServiceJob(4, ForegroundHelper(service)) }
        repeat(3) { yield() }
        Core.start("x")
        repeat(3) { yield() }
        val text = { shadowOf(service).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TEXT) }
        assertEquals("Connected", text())
        Core.stop()
        repeat(3) { yield() }
        assertEquals("Disconnected", text())
        job.cancel()
    }

    @Test
    fun enabledHandlerCompletesOnce() = runBlocking {
        ServiceStarter.timeout = 0
        val off = CompletableDeferred<Long>()
        vpnEnabledHandler(off, false, VpnOptions())
        vpnEnabledHandler(off, true, VpnOptions())
        val on = CompletableDeferred<Long>()
        vpnEnabledHandler(on, true, VpnOptions())
        assertEquals(listOf(0L, VpnTimeouts.DEFAULT_TIMEOUT), listOf(off.await(), on.await()))
    }

    @Test
    fun waitForStartResultPassesTheValueOn() {
        val host = VpnHost()
        host.pending.value = holder(42L, "late") to "refused"
        assertEquals(42L, runBlocking { waitForStartResult(host, 1) })
        host.pending.value = holder(null, "no answer") to "refused"
        assertEquals("refused", failure { waitForStartResult(host, 1) })
        assertEquals("no answer", failure { waitForStartResult(host, 3) })
        host.pending.value = null to "not started"
        assertEquals("not started", failure { waitForStartResult(host, 1) })
    }
}
