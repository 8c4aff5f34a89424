// Stands in for ExoPlayer's TrackGroup (an id and its formats).
package model

class TrackSet(@JvmField val id: String, vararg formats: Any?) {
    @JvmField val formats: List<Any?> = formats.toList()
}
