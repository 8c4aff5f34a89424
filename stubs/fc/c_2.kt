// Stands in for the compiled coroutine block fc.c_2 (kind 11): turns a service event into the foreground notification's text.
package fc

import foreground.ForegroundHelper

/** The notification text for an event: blank events change nothing (null). */
fun c_2(
    @Suppress("UNUSED_PARAMETER") helper: ForegroundHelper,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
): suspend (String) -> String? = { event ->
    if (event.isBlank()) null else when (event) {
        "started" -> "Connected"
        "stopped", "shutdown" -> "Disconnected"
        else -> "Connected · $event"
    }
}
