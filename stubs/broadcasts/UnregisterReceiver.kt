// Stands in for a compiled awaitClose block (kind 1): unregisters the broadcast receiver.
package broadcasts

import android.content.BroadcastReceiver
import android.content.Context

class UnregisterReceiver(private val context: Context, private val receiver: BroadcastReceiver, private val kind: Int) : () -> Unit {
    override fun invoke() {
        context.unregisterReceiver(receiver)
    }
}
