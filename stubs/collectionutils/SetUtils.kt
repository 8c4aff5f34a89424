// Stands in for kotlin.collections.SetsKt.setOf(vararg elements).
package collectionutils

/** Builds a set from the given elements. */
object SetUtils {
    @JvmStatic
    fun setOf(elements: Array<out Any?>): Set<Any?> = kotlin.collections.setOf(*elements)
}
