/*
 * Each public call wraps a core operation in callWith and answers Unit, or true for fetchState;
 * starting goes through ServiceStarter, while stop and shutdown also reset ServiceStarter's state
 * and VpnServiceState.
 */
package coroutines

import com.follow.clash.core.Core
import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation

/** The service's calls into the proxy core, in compiled form (continuation last). */
class CoreService private constructor() {
    fun start(continuation: Continuation<*>): Any? = callWith(continuation) { doStart(); Unit }

    fun stop(continuation: Continuation<*>): Any? = callWith(continuation) { doStop(); Unit }

    fun restart(continuation: Continuation<*>): Any? = callWith(continuation) {
        doStop()
        // yield gives other coroutines a turn between the stop and the new start.
        yield()
        doStart()
        Unit
    }

    fun reload(continuation: Continuation<*>): Any? = callWith(continuation) {
        // A false answer fails the call with IllegalStateException, which reaches the caller
        // through callWith.
        check(Core.reload()) { "core is not running" }
        Unit
    }

    fun shutdown(continuation: Continuation<*>): Any? = callWith(continuation) {
        Core.shutdown()
        stopped()
        Unit
    }

    /** Whether the core's state could be read: true once the core has answered it. */
    fun fetchState(continuation: Continuation<*>): Any? = callWith(continuation) {
        yield()
        // The state's value is discarded; an exception from Core.state() propagates instead of
        // giving false.
        Core.state()
        true
    }

    private fun doStart() {
        ServiceStarter.start()
    }

    private fun doStop() {
        Core.stop()
        stopped()
    }

    /** After the core stopped or shut down: the service state and the own-VPN state say so. */
    private fun stopped() {
        ServiceStarter.state.value = RunState.STOP
        VpnServiceState.markStopped()
    }

    companion object {
        @JvmField val INSTANCE = CoreService()
    }
}
