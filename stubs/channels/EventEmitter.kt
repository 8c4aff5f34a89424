// Stands in for Flutter's EventChannel.EventSink: where a stream's events go.
package channels

interface EventEmitter
