// Stands in for a compiled Kotlin lambda class: kinds 4 and 5 format a byte as two lower-case hex digits (joinToString's transform); other kinds are no-op callbacks.
package bc

class r_2(@JvmField val kind: Int) : () -> Any?, (Any?) -> Any? {
    override fun invoke(): Any? = Unit

    override fun invoke(p1: Any?): Any? = when (kind) {
        4, 5 -> String.format("%02x", (p1 as Byte))
        else -> Unit
    }
}
