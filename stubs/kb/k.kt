// Stands in for kotlin.collections collectionSizeOrDefault(10).
package kb

object k {
    @JvmStatic fun d(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}
