// Stands in for the Play services AIDL proxy of the service a ServiceClient binds.
package client

import android.os.IBinder
import binder.ProxyBase

class ServiceProxy(remote: IBinder, descriptor: String) : ProxyBase(remote, descriptor)
