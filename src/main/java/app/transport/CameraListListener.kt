/*
 * A fun interface, so a Kotlin lambda can be the listener.
 */
package app.transport

/** Told the ids of the cameras now present. */
fun interface CameraListListener {
    fun onCamerasUpdated(cameraIds: List<String>)
}
