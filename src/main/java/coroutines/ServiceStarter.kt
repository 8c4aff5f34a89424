/*
 * A shared singleton: all callers share its lock, state flow and counter, and start and launch
 * read the options and timeout that ServiceLauncher put in VpnStates.
 */
package coroutines

import com.follow.clash.core.Core
import core.VpnHost
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import util.AppContext
import vpn.VpnStates

/** Starts the VPN service once: one lock, one state flow, the context it starts in. */
object ServiceStarter {
    @JvmField val mutex = Mutex()
    @JvmField val state = MutableStateFlow(RunState.STOP)
    @JvmField @Volatile var context: AppContext? = null
    /** The start timeout in ms that VpnTimeouts.compute takes (0 means the default): the one VpnStates keeps. */
    val timeout: Long get() = VpnStates.timeout
    /** How many times start really started the core. */
    @JvmField @Volatile var starts: Int = 0

    /** Brings the state flow in line with the core before anyone collects it. */
    fun prepare() {
        state.value = if (Core.started) RunState.START else RunState.STOP
    }

    /** Starts the core with the options of the VPN's start and moves the state to START; a real start marks the app's own VPN as started for the security plug-in. */
    fun start() {
        // starts counts only the starts Core.start reports as real, but state becomes START either
        // way, so START alone does not mean this call started the core.
        if (Core.start(VpnStates.options)) { starts++; VpnServiceState.markStarted() }
        state.value = RunState.START
    }

    /**
     * Starts the VPN for [request]: the connection timeout is computed from its options and timeout (kept by ServiceLauncher) and awaited (vpnServiceJob 0), the core starts within it
     * (vpnServiceJob 1), and [host] gets a holder whose first answer is the delay in ms from the request to the core's start, or
     * null and the failure's message (a disabled VPN has no time to start).
     */
    suspend fun launch(request: ServiceLaunchRequest, host: VpnHost?) {
        val requested = System.currentTimeMillis()
        val result = runCatching {
            vpnEnabledHandler(VpnTimeouts.reset(), request.options.enable, request.options)
            // coroutineScope also waits for the launched job, so this ends only after
            // vpnServiceJob 0 has finished and the timeout was handed over.
            val connection = coroutineScope { suspendCancellableCoroutine<Long> { c -> launch { vpnServiceJob(0, c) } } }
            // A timeout throws TimeoutCancellationException, which runCatching, like any failure,
            // turns into the host's message; a timeout of 0 fails at once.
            withTimeout(connection) { vpnServiceJob(1, null) }
            System.currentTimeMillis() - requested
        }
        // E.g. requested at 1000 ms and started by 1250 ms: the holder's latest becomes (250,
        // null) and pending becomes (holder, null); a failure gives (null, message).
        host?.pending?.value = result.fold({ v5.StartResultHolder().apply { latest.value = Pair(it, null) } to null }, { null to it.message })
    }
}
