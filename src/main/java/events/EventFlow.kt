/*
 * Wraps a flow so that each upstream event is transformed inside the collector's coroutine and
 * null results are dropped rather than emitted.
 */
package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each event of [source] through [transform]; a null result is skipped. */
class EventFlow<T, R : Any>(private val transform: suspend (T) -> R?, private val source: Flow<T>) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) =
        source.collect { event -> transform(event)?.let { collector.emit(it) } }
}
