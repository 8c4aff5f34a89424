package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Runs a suspend call for a caller in compiled form: its value, or COROUTINE_SUSPENDED and a later resume of [continuation]. */
@Suppress("UNCHECKED_CAST")
internal fun callWith(continuation: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
