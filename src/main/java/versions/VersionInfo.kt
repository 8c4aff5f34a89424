package versions

/** A version with a priority; lower priorities are older. */
open class VersionInfo(@JvmField val priority: Int)
