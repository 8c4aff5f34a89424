// Stands in for kotlinx.coroutines' internal ThrowingCollector: a collector that rethrows e on any emit.
package flows

import kotlinx.coroutines.flow.FlowCollector

class ThrowingCollector(@JvmField val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw e
}
