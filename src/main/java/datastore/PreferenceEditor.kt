/*
 * Gives a DataStore update block a map-backed, name-keyed view of the stored preferences and
 * writes the block's result back. editPreferences copies the old Preferences into a
 * PreferenceEditor, runs the caller's block, freezes the editor, and then rebuilds Preferences
 * from the editor's map. Because of that rebuild, both removals and additions take effect. put and
 * remove check the frozen flag before changing anything; get never checks it.
 */
package datastore

import java.util.concurrent.atomic.AtomicBoolean

/** The mutable preferences a store's edit hands to its block; frozen once the edit ends. */
class PreferenceEditor(
    @JvmField val values: MutableMap<PreferenceKey<*>, Any?> = LinkedHashMap(),
    startFrozen: Boolean = false,
) {
    /**
     * freeze sets this once and nothing clears it, so an editor stays frozen for good. An
     * AtomicBoolean is used so that a freeze is seen by a put made from another thread.
     */
    private val frozen = AtomicBoolean(startFrozen)

    fun checkMutable() {
        check(!frozen.get()) { "Do mutate preferences once returned to DataStore." }
    }

    fun freeze() = frozen.set(true)

    operator fun <T> get(key: PreferenceKey<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return values[key] as T?
    }

    fun put(key: PreferenceKey<*>, value: Any?) {
        checkMutable()
        // A null value deletes the key instead of storing null, so put never leaves a null entry
        // in values.
        if (value == null) values.remove(key) else values[key] = value
    }

    fun remove(key: PreferenceKey<*>): Any? {
        checkMutable()
        return values.remove(key)
    }

    /**
     * Equality and hash follow only values, so two editors with the same entries are equal whether
     * or not they are frozen.
     */
    override fun equals(other: Any?): Boolean = other is PreferenceEditor && other.values == values
    override fun hashCode(): Int = values.hashCode()
    /**
     * One entry a to 1 prints as three lines: "{", "  a = 1" and "}". No entries print "{", an
     * empty line and "}".
     */
    override fun toString(): String = values.entries.joinToString(",\n", "{\n", "\n}") { "  ${it.key.name} = ${it.value}" }
}

/**
 * DataStore's edit as the app's tasks run it: the block gets the stored preferences as a
 * PreferenceEditor, and what it leaves there is written back once it is frozen.
 */
suspend fun androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>.editPreferences(
    block: suspend (PreferenceEditor) -> Unit,
): androidx.datastore.preferences.core.Preferences = updateData { old ->
    val editor = PreferenceEditor(old.asMap().mapKeysTo(LinkedHashMap()) { PreferenceKey<Any?>(it.key.name) })
    block(editor)
    // Freezing after the block returns makes a later put or remove on a kept reference throw
    // IllegalStateException.
    editor.freeze()
    old.toMutablePreferences().apply {
        // Clearing first drops the keys the block removed, and every entry left in the editor is
        // then written back.
        clear()
        // A key is its name (its type is not stored; the value's own type is written).
        @Suppress("UNCHECKED_CAST")
        editor.values.forEach { (key, value) -> this[androidx.datastore.preferences.core.stringPreferencesKey(key.name) as androidx.datastore.preferences.core.Preferences.Key<Any?>] = value }
    }.toPreferences()
}
