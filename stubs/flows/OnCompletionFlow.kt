// Stands in for kotlinx.coroutines' onCompletion flow: the action (a suspend lambda on collector and cause) runs after the upstream ends.
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion

class OnCompletionFlow(private val upstream: Flow<Any?>, private val action: Any) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        upstream.onCompletion { cause -> (action as suspend (FlowCollector<Any?>, Throwable?) -> Any?)(this, cause) }.collect(collector)
}
