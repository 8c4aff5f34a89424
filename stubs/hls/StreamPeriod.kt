// Stands in for ExoPlayer's HlsMediaPeriod: its sample stream wrappers, pending prepare count and callback.
package hls

import loading.Loadable
import loading.TrackGroupList

class StreamPeriod(@JvmField val callback: Callback, @JvmField val sampleStreamWrappers: List<Wrapper>) : Loadable {
    @JvmField var pendingPrepareCount: Int = sampleStreamWrappers.size
    @JvmField var trackGroups: TrackGroupList? = null

    /** MediaPeriod.Callback. */
    interface Callback {
        fun onLoadRequested(period: StreamPeriod)
        fun onPrepared(period: StreamPeriod)
    }

    /** HlsSampleStreamWrapper: its track groups are readable once prepared. */
    class Wrapper(@JvmField val trackGroups: TrackGroupList) {
        /**
         * Starts true, whereas HlsSampleStreamWrapper stays unprepared until its preparation ends.
         */
        @JvmField var prepared = true

        fun assertPrepared() {
            check(prepared)
        }
    }
}
