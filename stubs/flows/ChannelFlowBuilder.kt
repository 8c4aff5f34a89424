// Stands in for kotlinx.coroutines' ChannelFlowBuilder (channelFlow/callbackFlow): its block, context, capacity and overflow; its collect runs SuspendWorker kind 0.
package flows

import app.service.coroutines.SuspendWorker
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ChannelFlowBuilder(
    @JvmField val block: suspend (Any?) -> Any?,
    @JvmField val context: CoroutineContext = EmptyCoroutineContext,
    @JvmField val capacity: Int = Channel.BUFFERED,
    @JvmField val onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        coroutineScope { SuspendWorker(0, collector, this@ChannelFlowBuilder).invoke(this) }
    }
}
