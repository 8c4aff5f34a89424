/*
 * Collects the single answer to a method-channel call so a test can block on it and compare it as
 * text. Each callback stores its part and releases the latch; await waits for that, and toString
 * prints the outcome as one line such as "success null" or "error CODE: message".
 */
package app.milefen.integrity

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The engine's side of one call: records the reply (success value, error, or not implemented). */
class Reply : MethodChannel.Result {
    /**
     * A count of one: the first answer releases await, and later answers only overwrite the
     * fields.
     */
    private val done = CountDownLatch(1)
    var value: Any? = null
    var code: String? = null
    var message: String? = null
    var missing = false

    override fun success(result: Any?) { value = result; done.countDown() }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { code = errorCode; message = errorMessage; done.countDown() }
    override fun notImplemented() { missing = true; done.countDown() }
    /**
     * check throws IllegalStateException("no reply") if nothing answers within 30 seconds; apply
     * returns this Reply so callers can read value or code next.
     */
    fun await() = apply { check(done.await(30, TimeUnit.SECONDS)) { "no reply" } }
    /**
     * Not implemented wins over an error, and an error wins over success.
     */
    override fun toString() = when { missing -> "not implemented"; code != null -> "error $code: $message"; else -> "success ${show(value)}" }

    /**
     * Byte arrays print as Base64 with NO_WRAP, maps and lists recursively; null prints as "null".
     */
    private fun show(v: Any?): String = when (v) {
        is ByteArray -> android.util.Base64.encodeToString(v, 2)
        is Map<*, *> -> v.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" }
        is List<*> -> v.joinToString(", ", "[", "]") { show(it) }
        else -> v.toString()
    }
}
