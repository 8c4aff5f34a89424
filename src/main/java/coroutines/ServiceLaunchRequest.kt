package coroutines

import com.follow.clash.service.models.VpnOptions
import events.ServiceEventSink

/** A request to start the VPN service with [options], sent through [sink]. */
class ServiceLaunchRequest(@JvmField val sink: ServiceEventSink, @JvmField val options: VpnOptions, @JvmField val timeout: Long)
