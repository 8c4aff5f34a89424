// Stands in for a merged minified holder: Y is its value (kotlinx atomicfu's AtomicInt as an AtomicInteger for SimpleActor's counter); kind 10 is a flow of Y's non-null elements.
package app.transport

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class u1_2(@JvmField val Y: Any?, private val kind: Int) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        (Y as Flow<Any?>).collect { if (it != null) collector.emit(it) }
}
