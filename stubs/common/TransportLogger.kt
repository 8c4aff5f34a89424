// Stands in for data transport's Logging helper (tag prefixed "TransportRuntime.", formatted message).
package common

import android.util.Log

object TransportLogger {
    @JvmStatic
    fun debug(tag: String, format: String, arg: Any?) {
        Log.d("TransportRuntime.$tag", String.format(format, arg))
    }
}
