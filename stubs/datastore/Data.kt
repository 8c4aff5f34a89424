// Stands in for DataStore's Data state: the value, its hash code and the state's version.
package datastore

class Data(@JvmField val value: Any?, @JvmField val hashCode: Int, version: Int) : State(version)
