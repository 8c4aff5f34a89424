package scope

/** The configuration a service command carries. */
class ConfigHolder(@JvmField val config: Map<String, Any?> = emptyMap())
