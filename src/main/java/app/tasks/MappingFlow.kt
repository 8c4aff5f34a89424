/*
 * Collecting wraps the downstream collector in a MappingCollector, so each upstream snapshot is
 * emitted downstream as its value under the key, or null when that key is absent.
 */
package app.tasks

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of preferences snapshots to the values stored under the key.
class MappingFlow<T>(
    val upstream: Flow<Preferences>,
    val key: Preferences.Key<T>,
    val variant: Int,
) : Flow<T?> {

    override suspend fun collect(collector: FlowCollector<T?>) {
        // Each branch subscribes the same way; only the variant passed on differs, and any variant
        // other than 0, 1 or 2 is passed as 3.
        when (variant) {
            0 -> upstream.collect(MappingCollector(collector, key, 0))
            1 -> upstream.collect(MappingCollector(collector, key, 1))
            2 -> upstream.collect(MappingCollector(collector, key, 2))
            else -> upstream.collect(MappingCollector(collector, key, 3))
        }
    }
}
