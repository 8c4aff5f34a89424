// Stands in for ExoPlayer's Id3Decoder: splits an ID3v2.3/2.4 tag into its frames (filter applied).
package id3

import model.MediaTags

class TagDecoder(@JvmField val filter: FrameFilter?) {
    fun decode(data: ByteArray, size: Int): MediaTags? {
        if (size < 10 || data[0] != 'I'.code.toByte() || data[1] != 'D'.code.toByte() || data[2] != '3'.code.toByte()) return null
        val major = data[3].toInt() and 0xFF
        val frames = ArrayList<Pair<String, ByteArray>>()
        if (major < 3) return MediaTags(frames)
        var pos = 10
        while (pos + 10 <= size) {
            if (data[pos].toInt() == 0) break // padding
            val ids = IntArray(4) { data[pos + it].toInt() and 0xFF }
            var frameSize = 0
            for (i in 4 until 8) {
                val b = data[pos + i].toInt() and 0xFF
                frameSize = if (major == 4) (frameSize shl 7) or (b and 0x7F) else (frameSize shl 8) or b
            }
            val bodyStart = pos + 10
            if (frameSize < 0 || bodyStart + frameSize > size) break
            if (filter == null || filter.evaluate(major, ids[0], ids[1], ids[2], ids[3])) {
                val id = String(CharArray(4) { ids[it].toChar() })
                frames.add(id to data.copyOfRange(bodyStart, bodyStart + frameSize))
            }
            pos = bodyStart + frameSize
        }
        return MediaTags(frames)
    }
}
