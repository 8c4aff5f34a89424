package coroutines

import functions.CallbackTarget

/** A callback target registered with the service, with the arguments it is called with. */
class ServiceCallbackRegistration(@JvmField val args: java.util.HashMap<*, *>, @JvmField val target: CallbackTarget)
