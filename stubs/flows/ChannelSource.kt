// Stands in for kotlinx.coroutines.flow's channel flow (receiveAsFlow): sends each element of a channel until it closes.
package flows

import flowbase.SourceBase
import kotlinx.coroutines.channels.ReceiveChannel

class ChannelSource(@JvmField val channel: ReceiveChannel<Any?>) : SourceBase() {
    override suspend fun collectSafely(collector: Collector) {
        for (value in channel) emitTo(collector, value)
    }
}
