// Stands in for kotlin.collections setOf(vararg).
package kb

object x_2 {
    @JvmStatic fun <T> b(items: Array<out T>): Set<T> = setOf(*items)
}
