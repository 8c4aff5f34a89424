// Stands in for kotlinx.coroutines' flow operators: (action, flow) is onStart; (flow, predicate, 22) takeWhile; (flow, predicate, 21) dropWhile. They hand on to the real ones.
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

@Suppress("UNCHECKED_CAST")
class OperatorFlow private constructor(private val flow: Flow<Any?>) : Flow<Any?> {
    constructor(action: Any, upstream: Flow<Any?>) :
        this(upstream.onStart { (action as suspend (FlowCollector<Any?>) -> Any?)(this) })

    constructor(upstream: Flow<Any?>, predicate: Any, kind: Int) : this(
        if (kind == 22) upstream.takeWhile { (predicate as suspend (Any?) -> Any?)(it) as Boolean }
        else upstream.dropWhile { (predicate as suspend (Any?) -> Any?)(it) as Boolean },
    )

    override suspend fun collect(collector: FlowCollector<Any?>) = flow.collect(collector)
}
