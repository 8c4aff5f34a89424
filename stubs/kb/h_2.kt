// Stands in for kotlin.collections ArraysKt: joinToString on a byte array and asIterable.
package kb

object h_2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun j(bytes: ByteArray, separator: CharSequence, transform: Any?, mask: Int): String =
        bytes.joinToString(separator, transform = (transform as? (Any?) -> Any?)?.let { t -> { b: Byte -> t(b).toString() } })
    @JvmStatic fun <T> k(array: Array<out T>): Iterable<T> = array.asIterable()
}
