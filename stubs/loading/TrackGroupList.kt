// Stands in for ExoPlayer's TrackGroupArray.
package loading

import model.TrackSet

class TrackGroupList(vararg groups: TrackSet?) {
    private val groups: List<TrackSet?> = groups.toList()
    @JvmField val length: Int = groups.size

    operator fun get(index: Int): TrackSet? = groups[index]
}
