package filepicker

import android.content.Context
import channels.EventEmitter
import imaging.ResultCallback

/** The file picker's delegate: holds the pending save and answers the pending method call. */
class FilePickerDelegate(@JvmField val context: Context?) {
    @JvmField var pendingData: ByteArray? = null
    @JvmField var directory: String? = null
    @JvmField var fileName: String? = null
    @JvmField var result: ResultCallback? = null
    @JvmField var emitter: EventEmitter? = null

    fun onPathPicked(path: String?) {
        val r = result ?: return
        result = null
        r.success(path)
    }

    fun onError(code: String, message: String?) {
        val r = result ?: return
        result = null
        r.error(code, message, null)
    }
}
