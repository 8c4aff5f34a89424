// Stands in for kotlin.text StringsKt: contains (needle first), split on chars, substringAfter, trim.
package ac

object g_2 {
    @JvmStatic fun e(needle: CharSequence, text: CharSequence): Boolean = text.contains(needle)
    @JvmStatic fun l(text: CharSequence, delimiters: CharArray): List<String> = text.split(*delimiters)
    @JvmStatic fun n(text: String, delimiter: Char): String = text.substringAfter(delimiter)
    @JvmStatic fun q(text: CharSequence): CharSequence = text.trim()
}
