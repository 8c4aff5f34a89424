// Stands in for kotlinx.coroutines.flow.AbstractFlow: a Source whose collect is a suspend body run on the caller's continuation.
package flowbase

import flows.Collector
import flows.Source
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

abstract class SourceBase : Source {
    /** The values this source sends, each through [emitTo]. */
    protected abstract suspend fun collectSafely(collector: Collector)

    /** Emits one value, suspending while the collector does. */
    protected suspend fun emitTo(collector: Collector, value: Any?) {
        suspendCoroutineUninterceptedOrReturn<Any?> { collector.emit(value, it) }
    }

    /**
     * Passes the collector straight to collectSafely, whereas AbstractFlow first wraps it in a
     * SafeCollector that checks the emission context.
     */
    @Suppress("UNCHECKED_CAST")
    override fun process(collector: Collector?, continuation: Continuation<*>?): Any? =
        (suspend { collectSafely(collector!!) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}
