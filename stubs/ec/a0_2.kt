// Stands in for kotlinx.coroutines' FlowKt: d is emitAll from a producer's channel, e is first(); they hand on to the real ones.
package ec

import dc.s_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first

object a0_2 {
    @JvmStatic
    suspend fun d(collector: FlowCollector<Any?>, producer: s_2, consume: Boolean) = collector.emitAll(producer.ch)

    @JvmStatic
    suspend fun e(flow: Flow<Any?>): Any? = flow.first()
}
