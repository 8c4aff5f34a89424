// Stands in for kotlinx.coroutines' SafeCollector: checks the collecting context and is released afterwards.
package collectors

import flow.FlowSink
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

class CheckedCollector(@JvmField val collector: FlowSink, @JvmField val collectContext: CoroutineContext) : FlowSink {
    @JvmField var released = false

    /**
     * SafeCollector also rejects emission from another coroutine context; this does not.
     */
    override suspend fun emit(value: Any?) {
        check(!released) { "Flow invariant is violated: emission after the collector was released" }
        collectContext.ensureActive()
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
