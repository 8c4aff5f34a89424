// Stands in for kotlinx.coroutines.flow.Flow in its compiled form: process(collector, continuation) is collect.
package flows

import kotlin.coroutines.Continuation

interface Source {
    fun process(collector: Collector?, continuation: Continuation<*>?): Any?
}
