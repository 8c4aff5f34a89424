// Stands in for kotlin.collections.MapsKt.mapOf(vararg pairs).
package collectionutils

/** Builds a map from pairs, in order. */
object MapUtils {
    @JvmStatic
    fun mapOf(pairs: Array<out Pair<*, *>>): Map<Any?, Any?> = kotlin.collections.mapOf(*pairs)
}
