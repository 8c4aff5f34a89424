/*
 * Passes on the source's values but drops any value equal to the one just before it, so repeated
 * values collapse into one; kind is only stored.
 */
package streams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/** The service's events, each change once. */
class EventStream<T>(private val source: Flow<T>, @JvmField val kind: Int) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = source.distinctUntilChanged().collect(collector)
}
