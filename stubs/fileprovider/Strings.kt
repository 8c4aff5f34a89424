// Stands in for a minified string-concatenation helper.
package fileprovider

object Strings {
    @JvmStatic
    fun concat(a: String?, b: String?): String = a + b
}
