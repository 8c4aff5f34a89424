// Stands in for DataStore's Data state (k1.c_2): b is the value, hash its hash code, priority its version.
package versions

class VersionInfoSubtype(@JvmField val b: Any?, @JvmField val hash: Int, version: Int) : VersionInfo(version)
