// Stands in for ExoPlayer's MpegAudioUtil.getFrameSize: an MPEG audio frame's size from its header, or -1.
package extractor

object FrameHeaders {
    private val SAMPLING_RATE_V1 = intArrayOf(44100, 48000, 32000)
    private val BITRATE_V1_L1 = intArrayOf(32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448)
    private val BITRATE_V2_L1 = intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256)
    private val BITRATE_V1_L2 = intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384)
    private val BITRATE_V1_L3 = intArrayOf(32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val BITRATE_V2 = intArrayOf(8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    @JvmStatic
    fun frameSize(header: Int): Int {
        if (header and 0xFFE00000.toInt() != 0xFFE00000.toInt()) return -1
        val version = (header ushr 19) and 3
        if (version == 1) return -1
        val layer = (header ushr 17) and 3
        if (layer == 0) return -1
        val bitrateIndex = (header ushr 12) and 15
        if (bitrateIndex == 0 || bitrateIndex == 0xF) return -1
        val samplingRateIndex = (header ushr 10) and 3
        if (samplingRateIndex == 3) return -1
        var samplingRate = SAMPLING_RATE_V1[samplingRateIndex]
        if (version == 2) samplingRate /= 2 else if (version == 0) samplingRate /= 4
        val padding = (header ushr 9) and 1
        if (layer == 3) {
            val bitrate = if (version == 3) BITRATE_V1_L1[bitrateIndex - 1] else BITRATE_V2_L1[bitrateIndex - 1]
            return (12 * bitrate * 1000 / samplingRate + padding) * 4
        }
        val bitrate = if (version == 3) {
            if (layer == 2) BITRATE_V1_L2[bitrateIndex - 1] else BITRATE_V1_L3[bitrateIndex - 1]
        } else BITRATE_V2[bitrateIndex - 1]
        if (version == 3) return 144 * bitrate * 1000 / samplingRate + padding
        val samplesPerFrame = if (layer == 1) 576 else 1152
        return samplesPerFrame * bitrate * 125 / samplingRate + padding
    }
}
