// Stands in for CameraX's Logger (android.util.Log with a tag).
package common

import android.util.Log

object Logger {
    @JvmStatic
    fun warn(tag: String, message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
