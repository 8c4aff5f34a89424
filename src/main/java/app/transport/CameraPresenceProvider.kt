/*
 * Public fields that other code sets and reads; the methods here only fan each presence event out
 * to presenceListeners, in the order they were added, on the caller's thread.
 */
package app.transport

import camera.CameraKey
import java.util.concurrent.atomic.AtomicBoolean

/** Keeps the set of present cameras and tells the factory, repository and listeners of changes. */
class CameraPresenceProvider {
    @JvmField val started = AtomicBoolean(false)
    @JvmField var cameraFactory: Factory? = null
    @JvmField var refresher: Refresher? = null
    @JvmField var repository: CameraListListener? = null
    @JvmField val listeners: MutableList<CameraListListener> = ArrayList()
    @JvmField var currentCameras: List<CameraKey> = emptyList()
    @JvmField val presenceListeners: MutableList<PresenceListener> = ArrayList()

    interface Factory {
        fun update(cameraIds: List<String>)
        fun availableIds(): Collection<Any?>
    }

    fun interface Refresher {
        fun trigger()
    }

    /**
     * Every callback has an empty default, so a listener overrides only the events it needs.
     */
    interface PresenceListener {
        fun onCameraAdded(cameraId: String) {}
        fun onCameraRemoved(cameraId: String) {}
        fun onChanged(added: Set<CameraKey>, removed: Set<CameraKey>) {}
    }

    /**
     * The ArrayList is iterated directly, so a listener must not add or remove listeners from
     * inside a callback, or the loop throws ConcurrentModificationException.
     */
    fun onCameraAdded(cameraId: String) {
        for (l in presenceListeners) l.onCameraAdded(cameraId)
    }

    fun onCameraRemoved(cameraId: String) {
        for (l in presenceListeners) l.onCameraRemoved(cameraId)
    }

    fun notifyChanged(added: Set<CameraKey>, removed: Set<CameraKey>) {
        for (l in presenceListeners) l.onChanged(added, removed)
    }
}
