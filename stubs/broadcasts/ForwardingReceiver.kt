// Stands in for a broadcast flow's receiver (kind 2): every received intent goes to the producer.
package broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.SendChannel

class ForwardingReceiver(private val producer: SendChannel<Any?>, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        producer.trySend(intent)
    }
}
