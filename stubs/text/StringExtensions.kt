// Stands in for kotlin.text.StringsKt.endsWith(String, String, ignoreCase).
package text

/** String helpers the tasks call. */
object StringExtensions {
    @JvmStatic
    fun endsWithIgnoreCase(text: String, suffix: String, ignoreCase: Boolean): Boolean = text.endsWith(suffix, ignoreCase)
}
