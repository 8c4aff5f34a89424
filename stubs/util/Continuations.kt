// Stands in for kotlin.coroutines.intrinsics.intercepted: it hands on to the real one.
package util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

object Continuations {
    @JvmStatic
    fun <T> intercept(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()
}
