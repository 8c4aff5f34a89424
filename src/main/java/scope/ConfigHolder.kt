package scope

/** The configuration a service command carries; SuspendWorker kind 3 hands it on as the start result's handler (bc.h_2). */
class ConfigHolder(@JvmField val config: Map<String, Any?> = emptyMap()) : bc.h_2
