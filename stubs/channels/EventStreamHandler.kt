// Stands in for Flutter's EventChannel.StreamHandler: a listener attaches its emitter, cancel detaches it.
package channels

interface EventStreamHandler {
    fun setListener(emitter: EventEmitter?)
    fun onCancel()
}
