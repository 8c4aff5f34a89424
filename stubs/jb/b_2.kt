// Stands in for kotlin.Pair (X = first, Y = second).
package jb

class b_2(@JvmField val X: Any?, @JvmField val Y: Any?) {
    fun toPair(): Pair<Any?, Any?> = Pair(X, Y)
}
