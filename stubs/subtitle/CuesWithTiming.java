// Stands in for Media3 CuesWithTiming.
package subtitle;

/**
 * Unlike Media3's class, it derives no endTimeUs field.
 */
public final class CuesWithTiming {
    public final com.google.common.collect.ImmutableList cues;
    public final long startTimeUs;
    public final long durationUs;
    public CuesWithTiming(com.google.common.collect.ImmutableList cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
