/*
 * pending stays null until ServiceStarter.launch stores the start's pair, so a waiter can wait for
 * a non-null value.
 */
package core

import kotlinx.coroutines.flow.MutableStateFlow

/** The host a start is awaited on: [pending] holds the start's result (the remote end, or null and the error message). */
class VpnHost {
    @JvmField val pending = MutableStateFlow<Pair<v5.StartResultHolder?, String?>?>(null)
}
