// Stands in for Play services' AIDL parcel helper: a typed Parcelable is written as 1 then its contents, null as 0.
package binder

import android.os.Parcel
import android.os.Parcelable

object ParcelCodec {
    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
