/*
 * Bounds the wait with withTimeoutOrNull: a timeout of 0 or less gives null at once, and a wait
 * that runs out is cancelled rather than thrown.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/** Waits up to [timeout] ms for the holder's first answer, as RemoteQuery does: its value, or null when it carried none or none came in time. */
class ServiceCall(private val holder: v5.StartResultHolder, private val timeout: Long) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withTimeoutOrNull(timeout) { (holder.latest.filterNotNull().first() as Pair<*, *>).first }
}
