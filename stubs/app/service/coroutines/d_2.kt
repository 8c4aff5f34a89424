// Stands in for kotlinx.coroutines' ChannelFlowBuilder (channelFlow/callbackFlow): X context, Y capacity, Z overflow; its collect runs SuspendWorker kind 0.
package app.service.coroutines

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class d_2(
    @JvmField val block: suspend (Any?) -> Any?,
    @JvmField val X: CoroutineContext = EmptyCoroutineContext,
    @JvmField val Y: Int = Channel.BUFFERED,
    @JvmField val Z: BufferOverflow = BufferOverflow.SUSPEND,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        coroutineScope { SuspendWorker(0, collector, this@d_2).invoke(this) }
    }
}
