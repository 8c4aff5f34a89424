// Stands in for DataStore's Data state: it is versions.VersionInfoSubtype.
package k1

typealias c_2 = versions.VersionInfoSubtype
