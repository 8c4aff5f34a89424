/*
 * Resumes a suspended waiter from a separate coroutine, with the core's state as it is read when
 * the block runs.
 */
package coroutines

import com.follow.clash.core.Core
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume

/** Launched on the app scope: reads the core's state and resumes the waiting block with it, if it still waits. */
class ResumeBlock(
    private val pending: CancellableContinuation<*>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val waiting = pending as CancellableContinuation<Any?>
        // isActive skips a waiter that was cancelled or already resumed; resuming it twice would
        // throw.
        if (waiting.isActive) waiting.resume(Core.state())
    }
}
