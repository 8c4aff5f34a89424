/*
 * A linear scan: the first declared type with that raw value, else null.
 */
package app.tasks

/** EncodingType's companion: looks a type up by its raw value. */
class EncodingCompanion {
    fun fromRaw(raw: Int): EncodingType? = EncodingType.values().firstOrNull { it.raw == raw }
}
