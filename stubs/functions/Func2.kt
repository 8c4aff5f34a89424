// Stands in for kotlin.jvm.functions.Function2 as the Kotlin suspend blocks name it, with their step function.
package functions

interface Func2 : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    /** The block's invokeSuspend step; SuspendBlock.invokeSuspend hands each raw result to it. */
    fun resumeWith(o: Any?): Any?
}
