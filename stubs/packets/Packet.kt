// Stands in for kotlinx.coroutines.flow's flowOf(...) flow: sends its values in order.
package packets

import flowbase.SourceBase
import flows.Collector

class Packet(@JvmField val values: List<Any?>) : SourceBase() {
    override suspend fun collectSafely(collector: Collector) {
        for (value in values) emitTo(collector, value)
    }
}
