// Stands in for the Kotlin runtime's error throwers (IllegalStateException for a bad resume).
package errors

object Errors {
    @JvmStatic
    fun illegalState(message: String) {
        throw IllegalStateException(message)
    }
}
