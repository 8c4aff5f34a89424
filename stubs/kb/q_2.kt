// Stands in for kotlin.collections.EmptyList.
package kb

object q_2 {
    @JvmField val X: List<Any?> = emptyList()
}
