// The app's own coroutine scopes holder: APP is the app-wide kotlinx CoroutineScope.
package dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child from cancelling the scope's other coroutines, and work runs
 * on Dispatchers.Default. Replacing APP affects only launches made afterwards.
 */
object Scopes {
    /** The app scope; com.follow.clash.Application may replace it at the start. */
    @JvmField
    var APP: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
