// Stands in for a layout flow's consumer (kind 3): every layout info goes to the producer.
package lambdas

import java.util.function.Consumer
import kotlinx.coroutines.channels.SendChannel

class SendingConsumer(private val producer: SendChannel<Any?>, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        producer.trySend(value)
    }
}
