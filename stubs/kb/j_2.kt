// Stands in for kotlin.collections listOf(vararg).
package kb

object j_2 {
    @JvmStatic fun <T> c(items: Array<out T>): List<T> = items.asList()
}
