// Stands in for the reply value source of kind 7: a.g(millis) gives the value for the given milliseconds (here the milliseconds themselves).
package u5

class e0_2 {
    fun g(millis: Long): Any = millis

    companion object {
        @JvmField
        val a = e0_2()
    }
}
