package scope

/** The configuration a service command carries; SuspendWorker kind 3 hands it on with the start result (MultiTaskContinuation task 2). */
class ConfigHolder(@JvmField val config: Map<String, Any?> = emptyMap())
