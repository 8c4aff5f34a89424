// Stands in for kotlinx.coroutines' onCompletion flow: the action (a suspend lambda on collector and cause) runs after the upstream ends; n is collect.
package ec

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion

class k(private val upstream: Flow<Any?>, private val action: Any) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        upstream.onCompletion { cause -> (action as suspend (FlowCollector<Any?>, Throwable?) -> Any?)(this, cause) }.collect(collector)

    suspend fun n(collector: FlowCollector<Any?>) = collect(collector)
}
