// Stands in for kotlinx.coroutines' map flow (kind 28: DataStore's data state mapped to its value).
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapFlow(private val upstream: Flow<Any?>, private val kind: Int) : Flow<Any?> {
    /**
     * kind is ignored, so this always emits Data.value.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) =
        upstream.collect { collector.emit((it as datastore.Data).value) }
}
