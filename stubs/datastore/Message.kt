// Stands in for DataStore's Message.Update: the transform, its ack, the last state seen and the caller's context.
package datastore

import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.CoroutineContext

sealed class Message {
    class Update(
        @JvmField val transform: suspend (Any?) -> Any?,
        @JvmField val ack: CompletableDeferred<Any?>,
        @JvmField val lastState: Any?,
        @JvmField val callerContext: CoroutineContext,
    ) : Message()
}
