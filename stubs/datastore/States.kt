// Stands in for DataStore's UnInitialized, ReadException (the read's error) and Final (the cause) states.
package datastore

object UnInitialized : State(-1)

class ReadException(@JvmField val readException: Throwable, version: Int = -1) : State(version)

class Final(@JvmField val finalException: Throwable) : State(Int.MAX_VALUE)
