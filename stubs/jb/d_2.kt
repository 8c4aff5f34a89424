// Stands in for kotlin.Result.exceptionOrNull on a boxed result value.
package jb

object d_2 {
    @JvmStatic fun a(value: Any?): Throwable? = (value as? c_2)?.X
}
