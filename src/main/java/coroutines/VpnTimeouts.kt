/*
 * Keeps the one pending deferred of the current start; reset swaps in a fresh one, so a value
 * completed for an earlier start does not reach the next.
 */
package coroutines

import com.follow.clash.service.models.VpnOptions
import kotlinx.coroutines.CompletableDeferred

/** The connection's start timeout: a deferred that vpnEnabledHandler completes, and its computation. */
object VpnTimeouts {
    const val DEFAULT_TIMEOUT = 5000L

    @Volatile private var current = CompletableDeferred<Long>()

    /** The deferred of the pending connection; a completed one is replaced by a fresh one only via [reset]. */
    fun connection(): CompletableDeferred<Long> = current

    fun reset(): CompletableDeferred<Long> = CompletableDeferred<Long>().also { current = it }

    /** The timeout for enabled options: the starter's own when set, else the default; disabled options get 0. */
    fun compute(options: VpnOptions, timeout: Long): Long =
        if (!options.enable) 0L else if (timeout > 0L) timeout else DEFAULT_TIMEOUT
}
