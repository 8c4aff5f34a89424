/*
 * Waits for the first item from the host's pending connection flow and runs a query with its value
 * on the default dispatcher. It throws with the item's second part as the message when the value
 * or the response is null.
 */
package coroutines

import core.VpnHost
import flows.ConnectionFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.service.coroutines.SuspendWorker

suspend fun waitForStartResult(
    host: VpnHost,
    mask: Int,
): Any {
    val gate = ConnectionFlow(host.pending, 10)
    val result = gate.first()
    val value = result.first ?: throw Exception(result.second)
    // mask 1 runs RemoteQuery; the other masks pick the SuspendWorker variant
    val response =
        if (mask == 1) {
            withContext(Dispatchers.Default, RemoteQuery(value, null))
        } else {
            val variant =
                when (mask) {
                    0 -> 1
                    // Mask 0 becomes variant 1, masks 2 to 5 pass through unchanged, and any other
                    // mask, such as 9, becomes 6.
                    2, 3, 4, 5 -> mask
                    else -> 6
                }
            withContext(Dispatchers.Default, SuspendWorker(value, null, variant))
        }
    return response ?: throw Exception(result.second)
}
