// Stands in for a Play services client (a BaseGmsClient) bound to a service binder: its service is a ServiceProxy.
package client

import android.os.IBinder
import com.google.android.gms.common.internal.BaseGmsClient

class ServiceClient(@JvmField val remote: IBinder, @JvmField val descriptor: String) : BaseGmsClient() {
    private val service by lazy { ServiceProxy(remote, descriptor) }

    /**
     * BaseGmsClient.getService throws when not connected; this always returns the proxy.
     */
    override fun getService(): Any? = service
}
