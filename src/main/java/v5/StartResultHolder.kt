/*
 * A StateFlow that starts at null. Collectors get the current result at once and then each later
 * result that differs from it.
 */
package v5

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's holder of pending start results: latest holds the latest result (null while none came).
 */
class StartResultHolder {
    @JvmField
    val latest = MutableStateFlow<Any?>(null)
}
