// Stands in for kotlin.enums.EnumEntriesList (internal in kotlin-stdlib): hands on to kotlin.enums.enumEntries.
package enumentries

class EnumEntriesList<E : Enum<E>>(values: Array<E>) : AbstractList<E>(), EnumEntries<E> {
    private val entries = kotlin.enums.enumEntries(values)
    override val size: Int get() = entries.size
    override fun get(index: Int): E = entries[index]
}
