/*
 * Both entry points run through callWith, so Java callers pass a continuation and may get
 * COROUTINE_SUSPENDED back; the private constructor leaves INSTANCE as the only instance.
 */
package coroutines

import adapters.SourceAdapter
import com.follow.clash.core.Core
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlin.coroutines.Continuation

/** The bridge to the core: actions, and the core's messages handed to a collector. */
class CoreBridge private constructor() {
    /** Runs [action] on the core and returns its answer. */
    fun invokeAction(action: String?, continuation: Continuation<*>): Any? =
        callWith(continuation) { Core.invokeAction(action) }

    companion object {
        @JvmField val INSTANCE = CoreBridge()

        /** The core's messages as a flow, listening while collected. */
        val messages = callbackFlow {
            // trySend never suspends inside the core's callback; a message the buffer cannot take
            // is dropped.
            val listener: (String) -> Unit = { trySend(it) }
            Core.addListener(listener)
            // Each collection registers its own listener and removes it once the collector
            // cancels.
            awaitClose { Core.removeListener(listener) }
        }

        /** Collects the core's messages into [adapter] until cancelled. */
        fun collectFrom(adapter: SourceAdapter, continuation: Continuation<*>): Any? =
            callWith(continuation) { messages.collect(adapter); Unit }
    }
}
