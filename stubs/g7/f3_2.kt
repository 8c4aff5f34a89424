// Stands in for kotlinx.coroutines' ProducerScope.awaitClose: suspends until the producer's channel closes, then runs the block.
package g7

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object f3_2 {
    @JvmStatic
    suspend fun a(producer: SendChannel<Any?>, block: () -> Unit) {
        try {
            suspendCancellableCoroutine<Unit> { cont -> producer.invokeOnClose { if (cont.isActive) cont.resume(Unit) } }
        } finally {
            block()
        }
    }
}
