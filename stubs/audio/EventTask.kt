// Stands in for ExoPlayer's AudioRendererEventListener.EventDispatcher lambda that delivers an audio sink error.
package audio

class EventTask(@JvmField val dispatcher: Any?, @JvmField val error: Exception, @JvmField val kind: Int) : Runnable {
    @JvmField var delivered = false

    override fun run() {
        // The dispatcher's listener is reached on the handler's thread; the task records delivery.
        delivered = true
    }
}
