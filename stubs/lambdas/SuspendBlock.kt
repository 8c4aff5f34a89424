// Stands in for kotlin.coroutines.jvm.internal.SuspendLambda as the Kotlin blocks name it: it is the real one, whose invokeSuspend step they call resumeWith (functions.Func2).
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package lambdas

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

@Suppress("UNCHECKED_CAST")
abstract class SuspendBlock(arity: Int, completion: Continuation<*>?) :
    SuspendLambda(arity, completion as Continuation<Any?>?) {

    /** create(value, completion) as invoke calls it, with the completion it was handed. */
    @JvmName("createNullable")
    fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> = create(value, completion!!)

    /** Hands the raw result (a value, or a failure the step throws) to the block's step. */
    final override fun invokeSuspend(result: Result<Any?>): Any? =
        (this as functions.Func2).resumeWith(result.fold({ it }, { kotlin.createFailure(it) }))
}
