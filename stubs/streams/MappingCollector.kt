// Stands in for a kotlinx map-operator collector: forwards each value downstream (kind names the operator site).
package streams

import flow.FlowSink

class MappingCollector(@JvmField val downstream: FlowSink, @JvmField val kind: Int) : FlowSink {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
