// Stands in for Kotlin's check/require failures (error(), require's IllegalArgumentException).
package r1

object a_2 {
    @JvmStatic fun e(message: String): Nothing = throw IllegalStateException(message)
    @JvmStatic fun n(message: String): Nothing = throw IllegalArgumentException(message)
}
