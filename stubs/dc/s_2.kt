// Stands in for kotlinx.coroutines' ProducerCoroutine: a producer scope over a real Channel; b0 starts the block (AbstractCoroutine.start) and closes the channel when it ends.
package dc

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class s_2(context: CoroutineContext, @JvmField val ch: Channel<Any?>) : ProducerScope<Any?>, SendChannel<Any?> by ch {
    override val coroutineContext: CoroutineContext = context
    override val channel: SendChannel<Any?> get() = this

    fun b0(start: CoroutineStart, receiver: Any?, block: suspend (Any?) -> Any?) {
        CoroutineScope(coroutineContext).launch(start = start) {
            try {
                block(receiver)
                ch.close()
            } catch (e: CancellationException) {
                ch.cancel(e)
                throw e
            } catch (e: Throwable) {
                ch.close(e)
            }
        }
    }
}
