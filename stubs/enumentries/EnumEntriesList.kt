// Stands in for kotlin.enums.EnumEntriesList (internal in kotlin-stdlib): a list over a copy of the enum's values.
package enumentries

class EnumEntriesList<E : Enum<E>>(values: Array<E>) : AbstractList<E>(), EnumEntries<E> {
    private val entries = values.copyOf()
    override val size: Int get() = entries.size
    override fun get(index: Int): E = entries[index]
}
