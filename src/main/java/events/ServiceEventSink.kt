/*
 * Routes what the app sends to a bound service. Launch requests start the VPN in the app scope,
 * and command handlers configure the core. Notification params retitle the foreground
 * notification, and callback registrations are stored for later use.
 */
package events

import android.app.Service
import android.os.Binder
import com.follow.clash.core.Core
import com.follow.clash.service.models.NotificationParams
import coroutines.ServiceCallbackRegistration
import coroutines.ServiceCommandHandler
import coroutines.ServiceLaunchRequest
import coroutines.ServiceStarter
import dispatchers.Scopes
import foreground.ForegroundHelper
import kotlinx.coroutines.launch
import vpn.VpnStates

/** A service's end of the app's binding (handed out from onBind): the app's commands, notifications and callback registration act on [service]. */
class ServiceEventSink(@JvmField val service: Service, private val foreground: ForegroundHelper) : Binder() {
    /**
     * Volatile, so a registration made on a binder thread is seen by readers on other threads.
     */
    @Volatile @JvmField var registration: ServiceCallbackRegistration? = null

    /** A launch request starts the VPN, its result going to the host that awaits it; a command hands its config to the core. */
    fun send(command: Any) {
        // Any command that is neither type is ignored.
        when (command) {
            is ServiceLaunchRequest -> {
                // The host is read here, at send time, so the coroutine uses that host even if
                // VpnStates.host changes before the coroutine runs.
                val host = VpnStates.host
                Scopes.APP.launch { ServiceStarter.launch(command, host) }
            }
            is ServiceCommandHandler -> Core.configure(command.config.config)
        }
    }

    /**
     * Only the title comes from params; the text last set by notify is kept.
     */
    fun showNotification(params: NotificationParams) { foreground.show(params.title) }

    /**
     * Replaces any earlier registration, and null clears it.
     */
    fun register(registration: ServiceCallbackRegistration?) { this.registration = registration }
}
