// Stands in for kotlin.text startsWith.
package ac

object o_2 {
    @JvmStatic fun d(text: String, prefix: String): Boolean = text.startsWith(prefix)
}
