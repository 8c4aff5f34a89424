// Stands in for a Play services callback stub (Binder): transaction 1 carries a status code then the result text, and completes the source.
package client

import android.os.Binder
import android.os.Parcel
import completion.CompletionSource

class CompletionBinder(@JvmField val source: CompletionSource, @JvmField val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        val text = data.readString()
        if (status == 0) source.setResult(text) else source.setException(IllegalStateException("status $status: $text"))
        return true
    }
}
