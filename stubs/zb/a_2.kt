// Stands in for kotlin.sequences ConstrainedOnceSequence.
package zb

class a_2(source: Sequence<String>) : Sequence<String> {
    private val once = source.constrainOnce()
    override fun iterator(): Iterator<String> = once.iterator()
}
