// Stands in for the listener lambda CameraX's forwarding image readers register: an image ready on the inner reader is reported as the outer one.
package db

import app.transport.ResultConsumer

class ListenerBridge(@JvmField val owner: Any?, @JvmField val listener: ResultConsumer, @JvmField val kind: Int) : ResultConsumer {
    override fun consume(value: Any?) {
        listener.consume(owner)
    }
}
