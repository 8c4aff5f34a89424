// Stands in for DataStore's State: it is versions.VersionInfo (the same runtime class the app tasks compare).
package k1

typealias y0_2 = versions.VersionInfo
