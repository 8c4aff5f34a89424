/*
 * Plain concatenation with no separator: withInt("id", -3) gives "id-3".
 */
package core

/** String helpers the transport code uses. */
object Texts {
    @JvmStatic
    fun withInt(prefix: String, value: Int): String = prefix + value
}
