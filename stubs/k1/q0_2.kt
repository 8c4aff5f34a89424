// Stands in for DataStore's Message.Update: the transform, its ack, the last state seen and the caller's context.
package k1

import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.CoroutineContext

class q0_2(
    @JvmField val transform: ub.p_2,
    @JvmField val ack: CompletableDeferred<Any?>,
    @JvmField val lastState: Any?,
    @JvmField val callerContext: CoroutineContext,
)
