// Stands in for a text result callback: onResult receives the text.
package callbacks

interface TextResultListener {
    fun onResult(s: String?)
}
