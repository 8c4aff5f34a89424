// Stands in for ExoPlayer's Id3Decoder: splits an ID3v2.3/2.4 tag into its frames (filter applied).
package id3

import model.MediaTags

class TagDecoder(@JvmField val filter: FrameFilter?) {
    fun decode(data: ByteArray, size: Int): MediaTags? {
        if (size < 10 || data[0] != 'I'.code.toByte() || data[1] != 'D'.code.toByte() || data[2] != '3'.code.toByte()) return null
        val major = data[3].toInt() and 0xFF
        val frames = ArrayList<Pair<String, ByteArray>>()
        if (major < 2 || major > 4) return null
        // ID3v2.2 frames have 3-character ids and 3-byte sizes; v2.3 and v2.4 have 4 and 4 (v2.4 sync-safe).
        val idLength = if (major == 2) 3 else 4
        val headerLength = if (major == 2) 6 else 10
        // Reads frames from byte 10 up to size and ignores the tag header's flags, tag size,
        // extended header and unsynchronization, all of which Id3Decoder honours.
        var pos = 10
        while (pos + headerLength <= size) {
            if (data[pos].toInt() == 0) break // padding
            val ids = IntArray(4) { if (it < idLength) data[pos + it].toInt() and 0xFF else 0 }
            var frameSize = 0
            for (i in idLength until idLength * 2) {
                val b = data[pos + i].toInt() and 0xFF
                frameSize = if (major == 4) (frameSize shl 7) or (b and 0x7F) else (frameSize shl 8) or b
            }
            val bodyStart = pos + headerLength
            if (frameSize < 0 || bodyStart + frameSize > size) break
            if (filter == null || filter.evaluate(major, ids[0], ids[1], ids[2], ids[3])) {
                val id = String(CharArray(idLength) { ids[it].toChar() })
                frames.add(id to data.copyOfRange(bodyStart, bodyStart + frameSize))
            }
            pos = bodyStart + frameSize
        }
        return MediaTags(frames)
    }
}
