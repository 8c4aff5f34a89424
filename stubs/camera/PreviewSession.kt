// Stands in for a CameraX preview/capture session that is released before its completer is set.
package camera

import concurrent.Completer

open class PreviewSession(@JvmField val completer: Completer) {
    @JvmField var released = false

    open fun release() {
        released = true
    }
}
