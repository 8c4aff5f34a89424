package coroutines

import vpn.VpnStates

object ServiceLauncher {
    /** Keeps the options and timeout for the start delay report and sends the request to the service. */
    fun launch(request: ServiceLaunchRequest): Any? {
        VpnStates.options = request.options
        VpnStates.timeout = request.timeout
        request.sink.send(request)
        return Unit
    }
}
