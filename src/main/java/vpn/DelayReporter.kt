/*
 * A single-method interface, so a Kotlin lambda can serve as a reporter.
 */
package vpn

/** Receives the start delay in ms, or -1 when no start is awaited or it failed. */
fun interface DelayReporter {
    fun report(delay: Long)
}
