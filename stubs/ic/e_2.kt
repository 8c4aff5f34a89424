// Stands in for kotlinx.coroutines' Dispatchers.IO (Z): it is the real one.
package ic

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object e_2 {
    @JvmField
    val Z: CoroutineDispatcher = Dispatchers.IO
}
