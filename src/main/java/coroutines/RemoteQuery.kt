/*
 * Suspends until latest holds a non-null value and returns its pair's first element, e.g. the
 * delay ServiceStarter.launch stored; a remote of another type throws ClassCastException.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/** The query sent to the remote end (a v5.StartResultHolder) that answered the start: its first answer's value, or null when it carried none. */
class RemoteQuery(
    private val remote: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = ((remote as v5.StartResultHolder).latest.filterNotNull().first() as Pair<*, *>).first
}
