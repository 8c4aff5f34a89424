// Stands in for kotlin.collections mapOf(vararg pairs).
package kb

object u_2 {
    @JvmStatic fun c(pairs: Array<jb.b_2>): Map<Any?, Any?> = mapOf(*pairs.map { it.toPair() }.toTypedArray())
}
