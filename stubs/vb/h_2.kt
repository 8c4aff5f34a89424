// Stands in for kotlin.jvm.internal.Intrinsics.areEqual.
package vb

object h_2 {
    @JvmStatic fun a(first: Any?, second: Any?): Boolean = first == second
}
