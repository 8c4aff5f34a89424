// Stands in for kotlinx.coroutines' builders (BuildersKt: launch, withContext; CompletableDeferred): it hands on to the real ones.
package bc

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNCHECKED_CAST")
object z_2 {
    /** launch(scope, context, DEFAULT, block); the block is a compiled suspend lambda (Function2). */
    @JvmStatic
    fun l(scope: CoroutineScope, context: CoroutineContext?, block: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, CoroutineStart.DEFAULT, block as suspend CoroutineScope.() -> Unit)

    /** withContext(context, block). */
    @JvmStatic
    suspend fun t(context: CoroutineContext, block: Any): Any? =
        withContext(context, block as suspend CoroutineScope.() -> Any?)

    /** CompletableDeferred(). */
    @JvmStatic
    fun a(): CompletableDeferred<Any?> = CompletableDeferred()

    /** The context of a new coroutine: the scope's context plus the added one. */
    @JvmStatic
    fun f(context: CoroutineContext, added: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext = context + added
}
