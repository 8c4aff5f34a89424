// Stands in for androidx.core.util.Consumer.
package consumers

fun interface ValueConsumer {
    fun accept(value: Any?)
}
