// Stands in for data transport's SQLiteEventStore (database, wall clock and max event age).
package store

import android.database.sqlite.SQLiteDatabase

class EventStore(@JvmField val schemaHelper: SchemaHelper, @JvmField val wallClock: Clock, @JvmField val config: Config) {
    fun interface Clock {
        fun getTime(): Long
    }

    class Config(@JvmField val maxAge: Long)

    fun getDatabase(): SQLiteDatabase = schemaHelper.writableDatabase
}
