/*
 * Exposes a nullable flow as non-null by dropping its null values; kind is only stored and plays
 * no part in collection.
 */
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

/** The start results of a host's pending flow, skipping the empty (null) state. */
class ConnectionFlow<T : Any>(private val source: Flow<T?>, @JvmField val kind: Int) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = source.filterNotNull().collect(collector)
}
