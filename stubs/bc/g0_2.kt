// Stands in for kotlinx.coroutines.Dispatchers (a = Dispatchers.Default): it hands on the real one.
package bc

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object g0_2 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Default
}
