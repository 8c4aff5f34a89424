// Stands in for the Parcelable request a Play services remote call sends.
package client

import android.os.Parcel
import android.os.Parcelable

class ServiceRequest(@JvmField val payload: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(payload)
    }
}
