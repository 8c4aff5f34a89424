package events

import com.follow.clash.service.models.NotificationParams
import coroutines.ServiceCallbackRegistration

/** Where the app sends the service's commands, notifications and callback registration. */
class ServiceEventSink {
    @JvmField val commands: MutableList<Any> = java.util.Collections.synchronizedList(ArrayList())
    @Volatile @JvmField var notification: NotificationParams? = null
    @Volatile @JvmField var registration: ServiceCallbackRegistration? = null

    fun send(command: Any) { commands.add(command) }
    fun showNotification(params: NotificationParams) { notification = params }
    fun register(registration: ServiceCallbackRegistration?) { this.registration = registration }
}
