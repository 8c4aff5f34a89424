// Stands in for a Consumer<String>: takes the text result forwarded to it.
package bridge

interface ResultForwarder {
    fun accept(value: String?)
}
