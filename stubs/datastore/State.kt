// Stands in for DataStore's State: version is the state's version.
package datastore

abstract class State(@JvmField val version: Int)
