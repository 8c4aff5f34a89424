// Stands in for kotlinx.coroutines' internal ThrowingCollector: a collector that rethrows X on any emit.
package ec

import kotlinx.coroutines.flow.FlowCollector

class c0_2(@JvmField val X: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw X
}
