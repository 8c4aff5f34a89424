// Stands in for compiled suspend lambdas that SuspendWorker launches: kind 0 runs a channel flow's block on its producer (ChannelFlow.collectTo), kind 6 is DataStore's SimpleActor consumer loop.
package flows

class LaunchedBlock(private val target: Any?, private val unused: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> (target as ChannelFlowBuilder).block(receiver)
        else -> (target as datastore.SimpleActor).consume()
    }
}
