// Stands in for kotlin.jvm.internal.Intrinsics.areEqual and a null-safe hashCode (Objects helpers).
package helpers

/** Null-safe equality and hash. */
object ObjectsUtils {
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a == b

    @JvmStatic
    fun hashCodeOf(value: Any?): Int = value?.hashCode() ?: 0
}
