// Stands in for a compiled awaitClose block (kind 1): removes the layout listener from the tracker's backend.
package m1

import java.util.function.Consumer

class b_2(private val tracker: z4.b_2, private val listener: Consumer<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        (tracker.c as a5.a_2).b(listener)
    }
}
