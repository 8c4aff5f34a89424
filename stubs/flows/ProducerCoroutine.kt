// Stands in for kotlinx.coroutines' ProducerCoroutine: a producer scope over a real Channel (queue); start runs the block (AbstractCoroutine.start) and closes the channel when it ends; awaitClose as ProducerScope.awaitClose.
package flows

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

class ProducerCoroutine(context: CoroutineContext, @JvmField val queue: Channel<Any?>) : ProducerScope<Any?>, SendChannel<Any?> by queue {
    override val coroutineContext: CoroutineContext = context
    override val channel: SendChannel<Any?> get() = this

    fun start(start: CoroutineStart, receiver: Any?, block: suspend (Any?) -> Any?) {
        CoroutineScope(coroutineContext).launch(start = start) {
            try {
                block(receiver)
                queue.close()
            } catch (e: CancellationException) {
                queue.cancel(e)
                throw e
            } catch (e: Throwable) {
                queue.close(e)
            }
        }
    }

    /** Suspends until the channel closes, then runs [block]. */
    suspend fun awaitClose(block: () -> Unit) {
        try {
            // Skips ProducerScope.awaitClose's check that it runs in the producer's own coroutine.
            suspendCancellableCoroutine<Unit> { cont -> invokeOnClose { if (cont.isActive) cont.resume(Unit) } }
        } finally {
            block()
        }
    }
}
