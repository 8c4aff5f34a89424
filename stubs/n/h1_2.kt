// Stands in for a compiled awaitClose block (kind 1): unregisters the broadcast receiver.
package n

import android.content.BroadcastReceiver
import android.content.Context

class h1_2(private val context: Context, private val receiver: BroadcastReceiver, private val kind: Int) : () -> Unit {
    override fun invoke() {
        context.unregisterReceiver(receiver)
    }
}
