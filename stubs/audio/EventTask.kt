// Stands in for Media3 AudioRendererEventListener.EventDispatcher's audio-sink-error lambda.
package audio

class EventTask(@JvmField val dispatcher: AudioEventDispatcher, @JvmField val error: Exception, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Delivered on the handler's thread: the dispatcher records the event it dispatched.
        dispatcher.dispatched.add(error)
    }
}
