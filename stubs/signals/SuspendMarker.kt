// Stands in for kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED: it hands on the real marker.
package signals

object SuspendMarker {
    @JvmStatic
    val COROUTINE_SUSPENDED: Any
        get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
