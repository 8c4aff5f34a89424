/*
 * Hands every Context the same preference DataStore for the settings file, created on first use
 * and cached by the file's absolute path.
 */
package app.tasks

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import java.io.File
import java.util.concurrent.ConcurrentHashMap

private val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

/** The app's preference store (DataStore's single-process store DataStoreImpl), one per file (DataStore allows only one instance per file). */
val Context.dataStore: DataStore<Preferences>
    get() {
        val file = File(applicationContext?.filesDir ?: filesDir, "datastore/settings.preferences_pb")
        // computeIfAbsent is atomic, so racing threads still create only one store per path.
        return stores.computeIfAbsent(file.absolutePath) {
            datastore.DataStoreImpl({ file })
        }
    }
