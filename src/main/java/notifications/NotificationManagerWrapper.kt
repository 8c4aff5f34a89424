/*
 * Looks the NotificationManager up once, at construction, and keeps it in manager.
 */
package notifications

import android.app.NotificationManager
import android.content.Context

/** Gives the system NotificationManager of a context. */
class NotificationManagerWrapper(context: Context) {
    @JvmField val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
