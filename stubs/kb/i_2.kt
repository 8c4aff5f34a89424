// Stands in for kotlin.collections CollectionsKt: distinct, toList, toSet.
package kb

object i_2 {
    @JvmStatic fun h(items: Iterable<Any?>): List<Any?> = items.distinct()
    @JvmStatic fun r(items: Iterable<Any?>): List<Any?> = items.toList()
    @JvmStatic fun s(items: Iterable<Any?>): Set<Any?> = items.toSet()
}
