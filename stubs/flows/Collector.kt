// Stands in for kotlinx.coroutines.flow.FlowCollector in its compiled form: emit(value, continuation) returns Unit or COROUTINE_SUSPENDED.
package flows

import kotlin.coroutines.Continuation

interface Collector {
    fun emit(value: Any?, continuation: Continuation<*>?): Any?
}
