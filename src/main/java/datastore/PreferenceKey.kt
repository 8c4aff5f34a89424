/*
 * Keys preferences by name alone, so two keys with one name but different T are equal and hash
 * alike.
 */
package datastore

/** A preference's key: equal by name. */
class PreferenceKey<T>(@JvmField val name: String) {
    override fun equals(other: Any?): Boolean = other is PreferenceKey<*> && other.name == name
    override fun hashCode(): Int = name.hashCode()
    override fun toString(): String = name
}
