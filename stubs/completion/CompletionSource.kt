// Stands in for Play services' TaskCompletionSource: completed once with a result or an exception.
package completion

import java.util.concurrent.CompletableFuture

class CompletionSource {
    @JvmField
    val task = CompletableFuture<Any?>()

    /**
     * A second completion is ignored here; TaskCompletionSource throws instead.
     */
    fun setResult(result: Any?) {
        task.complete(result)
    }

    fun setException(e: Exception) {
        task.completeExceptionally(e)
    }
}
