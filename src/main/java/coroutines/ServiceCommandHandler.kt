package coroutines

import scope.ConfigHolder

/** A command sent to the service through its event sink; kind 1 applies a configuration. */
class ServiceCommandHandler(@JvmField val config: ConfigHolder, @JvmField val kind: Int)
