// Stands in for ExoPlayer's Metadata: the decoded ID3 frames (frame id to frame body).
package model

class MediaTags(@JvmField val entries: List<Pair<String, ByteArray>>) {
    fun length(): Int = entries.size
    fun get(i: Int): Pair<String, ByteArray> = entries[i]
}
