// Stands in for Flutter's EventChannel.EventSink.
package events

interface EventSink {
    fun success(event: Any?)
    fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?)
    fun endOfStream()
}
