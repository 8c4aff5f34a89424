// Stands in for a Play services client (a BaseGmsClient) bound to a service binder: its service is a ServiceProxy.
package client

import android.os.IBinder
import com.google.android.gms.common.internal.a_2

class ServiceClient(@JvmField val remote: IBinder, @JvmField val descriptor: String) : a_2() {
    private val service by lazy { ServiceProxy(remote, descriptor) }

    override fun q(): Any? = service
}
