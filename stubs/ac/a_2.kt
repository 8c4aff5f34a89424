// Stands in for kotlin.text.Charsets (a = UTF_8; b is used only on hex strings, where UTF_8 gives the same bytes).
package ac

object a_2 {
    @JvmField val a: java.nio.charset.Charset = Charsets.UTF_8
    @JvmField val b: java.nio.charset.Charset = Charsets.UTF_8
}
