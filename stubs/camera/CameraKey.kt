// Stands in for CameraX's camera identifier (a list of camera ids plus an optional compatibility id).
package camera

data class CameraKey(val ids: List<String>, val compatId: Any?) {
    fun getId(): String = ids[0]
}
