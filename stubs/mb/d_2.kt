// Stands in for kotlin.coroutines.ContinuationInterceptor's Key (X): it is the real one.
package mb

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

object d_2 {
    @JvmField
    val X: CoroutineContext.Key<ContinuationInterceptor> = ContinuationInterceptor
}
