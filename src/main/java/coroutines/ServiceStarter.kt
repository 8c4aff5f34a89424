package coroutines

import com.follow.clash.core.Core
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import util.AppContext

/** Starts the VPN service once: one lock, one state flow, the context it starts in. */
object ServiceStarter {
    @JvmField val mutex = Mutex()
    @JvmField val state = MutableStateFlow(RunState.STOP)
    @JvmField @Volatile var context: AppContext? = null
    /** The start timeout in ms that VpnTimeouts.compute takes; 0 means the default. */
    @JvmField @Volatile var timeout: Long = 0L
    /** How many times start really started the core. */
    @JvmField @Volatile var starts: Int = 0

    /** Brings the state flow in line with the core before anyone collects it. */
    fun prepare() {
        state.value = if (Core.started) RunState.START else RunState.STOP
    }

    /** Starts the core in the current context and moves the state to START; a real start marks the app's own VPN as started for the security plug-in. */
    fun start() {
        if (Core.start(context?.packageName)) { starts++; VpnServiceState.markStarted() }
        state.value = RunState.START
    }
}
