package app.tasks

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Forwards the value stored under the key of every emitted preferences snapshot.
class MappingCollector<T>(
    val downstream: FlowCollector<T?>,
    val key: Preferences.Key<T>,
    val variant: Int,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Every branch emits the same lookup, so a snapshot without the key emits null instead of
        // being skipped.
        when (variant) {
            0 -> downstream.emit(value[key])
            1 -> downstream.emit(value[key])
            2 -> downstream.emit(value[key])
            else -> downstream.emit(value[key])
        }
    }
}
