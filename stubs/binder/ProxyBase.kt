// Stands in for Play services' AIDL proxy base (BaseProxy): sends transactions to the remote binder under its interface descriptor.
package binder

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

open class ProxyBase(@JvmField val remote: IBinder, @JvmField val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote

    /** One-way transaction: no reply; the data parcel is recycled. */
    fun sendOneway(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
