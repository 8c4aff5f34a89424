package v5

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's holder of pending start results: e0 holds the latest result (null while none came).
 */
class l_2 {
    @JvmField
    val e0 = MutableStateFlow<Any?>(null)
}
