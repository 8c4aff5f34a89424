// Stands in for Guava's ListenableFuture; the JDK's CompletableFuture does the work.
package pending

import java.util.concurrent.CompletableFuture

open class PendingFuture : CompletableFuture<Any?>()
