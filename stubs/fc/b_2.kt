// Stands in for the compiled coroutine blocks of class fc.b_2 (one class, several lambdas): kind 3 hands the connection's timeout to a waiting continuation; kind 5 is the callbackFlow block that sends the core's state, then listens to its events.
package fc

import android.app.Service
import com.follow.clash.core.Core
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.resume

/** Kind 3: waits for [host]'s timeout and resumes [continuation] with it while it still waits. */
fun b_2(
    host: CompletableDeferred<Long>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    continuation: CancellableContinuation<Long>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
): suspend CoroutineScope.() -> Unit = {
    val timeout = host.await()
    if (continuation.isActive) continuation.resume(timeout)
}

/** Kind 5: sends the core's current state ("started" or "stopped"), then each core event while collected (the service being the one it runs in); [onClose] runs when the collector leaves. */
fun b_2(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    onClose: bc.r_2,
    @Suppress("UNUSED_PARAMETER") service: Service,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
): suspend ProducerScope<String>.() -> Unit = {
    val listener: (String) -> Unit = { trySend(it) }
    // Under the core's lock, so no event falls between the state sent and the listener added.
    synchronized(Core) {
        Core.addListener(listener)
        trySend(if (Core.started) "started" else "stopped")
    }
    awaitClose {
        Core.removeListener(listener)
        onClose.invoke()
    }
}
