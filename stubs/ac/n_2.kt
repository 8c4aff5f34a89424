// Stands in for kotlin.text toIntOrNull.
package ac

object n_2 {
    @JvmStatic fun a(text: String): Int? = text.toIntOrNull()
}
