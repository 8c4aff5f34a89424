// Stands in for Flutter's EventChannel.StreamHandler (single-sink form).
package events

interface EventStreamHandler {
    fun onListen(callback: EventSink)
    fun onCancel()
}
