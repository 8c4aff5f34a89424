/*
 * VpnStates is filled before the send, so whatever receives the request finds the settings already
 * stored; each launch replaces the host, leaving only the latest start's result reachable.
 */
package coroutines

import core.VpnHost
import vpn.VpnStates

object ServiceLauncher {
    /** Keeps the options, timeout and a fresh host awaiting this start's result for the start delay report and sends the request to the service. */
    fun launch(request: ServiceLaunchRequest): Any? {
        VpnStates.options = request.options
        VpnStates.timeout = request.timeout
        VpnStates.host = VpnHost()
        request.sink.send(request)
        return Unit
    }
}
