// The VPN service jobs' coroutine blocks: kind 3 hands the connection's timeout to a waiting continuation; kind 5 is the callbackFlow block that sends the core's state, then listens to its events; kind 11 turns a service event into the foreground notification's text.
package coroutines

import android.app.Service
import com.follow.clash.core.Core
import foreground.ForegroundHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.resume

/** Kind 3: waits for [host]'s timeout and resumes [continuation] with it while it still waits. */
fun resumeWithTimeout(
    host: CompletableDeferred<Long>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    continuation: CancellableContinuation<Long>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
): suspend CoroutineScope.() -> Unit = {
    val timeout = host.await()
    if (continuation.isActive) continuation.resume(timeout)
}

/** Kind 5: sends the core's current state ("started" or "stopped"), then each core event while collected (the service being the one it runs in); [onClose] runs when the collector leaves. */
fun coreStateEvents(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    onClose: () -> Unit,
    @Suppress("UNUSED_PARAMETER") service: Service,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
): suspend ProducerScope<String>.() -> Unit = {
    val listener: (String) -> Unit = { trySend(it) }
    // Under the core's lock, so no event falls between the state sent and the listener added.
    synchronized(Core) {
        // The listener only calls trySend, which never suspends, so the core can call it from any
        // thread; a value the buffer cannot take is dropped.
        Core.addListener(listener)
        // Core.started picks the first value: a running core sends "started", which
        // notificationText shows as "Connected"; a later event "x" would show as "Connected · x",
        // and "shutdown" as "Disconnected".
        trySend(if (Core.started) "started" else "stopped")
    }
    awaitClose {
        // awaitClose suspends until the collector cancels or the channel closes, so the listener
        // stays registered exactly as long as the collection.
        Core.removeListener(listener)
        // onClose runs after the listener is gone, so no further core event reaches this channel
        // while the caller's cleanup runs.
        onClose.invoke()
    }
}

/** The notification text for an event: blank events change nothing (null). */
fun notificationText(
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
