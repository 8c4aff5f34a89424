// Stands in for DataStore's State (k1.y0_2): priority is the state's version.
package versions

abstract class VersionInfo(@JvmField val priority: Int)
