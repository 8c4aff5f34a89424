/*
 * The binder is volatile so other threads see the latest connection; it turns null on disconnect,
 * so read it and null-check it at each use.
 */
package appstate

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/** A ServiceConnection that keeps the bound service's binder. */
class ServiceConnectionHolder : ServiceConnection {
    @Volatile var binder: IBinder? = null
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) { binder = service }
    override fun onServiceDisconnected(name: ComponentName?) { binder = null }
}
