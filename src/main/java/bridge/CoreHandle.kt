/*
 * A fun interface; SourceAdapter calls onMessage once per collected message.
 */
package bridge

/** The receiver of the core's messages. */
fun interface CoreHandle {
    fun onMessage(message: String)
}
