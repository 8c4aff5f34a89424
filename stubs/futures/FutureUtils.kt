// Stands in for CameraX's Futures.immediateFuture.
package futures

import pending.PendingFuture

object FutureUtils {
    @JvmStatic
    fun immediate(value: Any?): PendingFuture = PendingFuture().also { it.complete(value) }
}
