// Stands in for Kotlin's minOf/first on an empty collection: throws NoSuchElementException.
package a8

object d_2 {
    @JvmStatic fun f(): Nothing = throw NoSuchElementException()
}
