// Stands in for DataStore's UnInitialized (z0), ReadException (r0_2, b the error) and Final (p0_2, b the cause) states.
package k1

object z0 : versions.VersionInfo(-1)

class r0_2(@JvmField val b: Throwable, version: Int = -1) : versions.VersionInfo(version)

class p0_2(@JvmField val b: Throwable) : versions.VersionInfo(Int.MAX_VALUE)
