/*
 * Keeps one ongoing notification posted and keeps the service in the foreground with it. notify
 * and show each change one field and then repost the whole notification, so a title change keeps
 * the last text and a text change keeps the title. post makes sure the channel exists on API 26+,
 * builds the notification and calls startForeground with a fixed id.
 */
package foreground

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build

/** Keeps [service] in the foreground with a notification: its title from the app's params, its text following the service's events. */
class ForegroundHelper(@JvmField val service: Service) {
    @Volatile var text: String? = null
        private set
    @Volatile var title: String = ""
        private set

    fun notify(content: String) {
        text = content
        post()
    }

    /** Posts the notification again under [title]. */
    fun show(title: String) {
        this.title = title
        post()
    }

    /**
     * Synchronized so that concurrent notify and show calls don't interleave channel creation and
     * posting. Because the fields are volatile, each post reads their latest values.
     */
    @Synchronized private fun post() {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. The channel is created once at low importance, and
        // later posts reuse it.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW))
        }
        // Before API 26 the builder takes no channel.
        val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(service, CHANNEL) else Notification.Builder(service)
        val notification = builder
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setOngoing(true)
            .build()
        // The same ID is used on every call, so each post replaces the notification instead of
        // adding a new one.
        service.startForeground(ID, notification)
    }

    companion object {
        /** The app's notification channel (NotificationStatusTask reads whether it is turned off). */
        const val CHANNEL = "CoreX"
        const val ID = 1
    }
}
