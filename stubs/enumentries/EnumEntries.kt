// Stands in for kotlin.enums.EnumEntries (sealed in kotlin-stdlib, so a plain list interface here).
package enumentries

/** An enum's constants as a list (Kotlin's EnumEntries). */
interface EnumEntries<E : Enum<E>> : List<E>
