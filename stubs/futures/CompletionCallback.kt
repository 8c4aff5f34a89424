// Stands in for Guava's FutureCallback as CameraX uses it: success and failure of a future.
package futures

interface CompletionCallback {
    fun onVoidResult(o: Any?)
    fun onCancelled(t: Throwable)
}
