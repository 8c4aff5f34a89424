/*
 * One scope for the whole process, running on Dispatchers.IO. SupervisorJob keeps one failing
 * check from cancelling the others.
 */
package v5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide scope the security plug-in launches its checks in. */
object AppGlobals {
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
