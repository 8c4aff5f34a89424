// Stands in for ExoPlayer's Log.e.
package mediautil

import android.util.Log

object Logs {
    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
