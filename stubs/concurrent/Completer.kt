// Stands in for androidx.concurrent's CallbackToFutureAdapter.Completer: sets the future it completes.
package concurrent

import java.util.concurrent.CompletableFuture

open class Completer(@JvmField val future: CompletableFuture<Any?> = CompletableFuture()) {
    open fun set(value: Any?): Boolean = future.complete(value)
}
