/*
 * Hands a timeout to a waiting deferred, using zero when the VPN is disabled.
 */
package coroutines

import com.follow.clash.service.models.VpnOptions
import kotlinx.coroutines.CompletableDeferred

suspend fun vpnEnabledHandler(
    deferred: CompletableDeferred<Long>,
    enabled: Boolean,
    options: VpnOptions,
): Any? {
    // A deferred that is already completed or cancelled is left as it is, and no timeout is
    // computed.
    if (!deferred.isActive) {
        return Unit
    }

    val timeout = if (!enabled) {
        0L
    } else {
        VpnTimeouts.compute(options, ServiceStarter.timeout)
    }

    deferred.complete(timeout)
    return Unit
}
