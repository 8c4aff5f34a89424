/*
 * Builds a map of the VPN state from VpnServiceState and keeps a copy for readers. refresh stores
 * fetchDetails in latestValue, and checkStatus pairs the state name with a counter that rises on
 * every call. reset zeroes both.
 */
package protection

import coroutines.VpnServiceState
import coroutines.VpnStatus

/**
 * The protection state the Flutter side reads: whether the app's own VPN runs, since when, and a
 * status token that changes with each check.
 */
object ProtectionService {
    /** The last value refresh() read. */
    @Volatile @JvmField var latestValue: Map<String, Any?> = emptyMap()

    /**
     * Guarded by the object's lock, which checkStatus and reset both take. After reset, the next
     * token ends in :1; for example, the third call made while in START gives START:3.
     */
    private var checks = 0L

    @JvmStatic fun fetchState(): String = VpnServiceState.state.a().name

    /**
     * active needs both the START state and a positive startedAt, so a START with startedAt 0
     * reads as inactive.
     */
    @JvmStatic fun fetchDetails(): Map<String, Any?> = mapOf(
        "state" to fetchState(),
        "startedAt" to VpnServiceState.startedAt,
        "active" to (VpnServiceState.state.a() == VpnStatus.START && VpnServiceState.startedAt > 0L),
    )

    /**
     * latestValue is volatile, so a reader always gets a whole map from a single call.
     */
    @JvmStatic fun refresh() { latestValue = fetchDetails() }

    /** A token naming the state and the check's sequence number. */
    @JvmStatic @Synchronized fun checkStatus(): String = "${fetchState()}:${++checks}"

    @JvmStatic @Synchronized fun reset() { checks = 0L; latestValue = emptyMap() }
}
