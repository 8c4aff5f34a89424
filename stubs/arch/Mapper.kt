// Stands in for androidx.arch.core.util.Function (a mapper applied to one input).
package arch

fun interface Mapper {
    fun apply(input: Any?): Any?
}
