// Stands in for Media3 TimestampAdjuster.
package util;

/**
 * Only stores the first sample timestamp, whereas Media3's TimestampAdjuster also offsets and
 * converts later sample timestamps.
 */
public final class TimestampAdjuster {
    public final long firstSampleTimestampUs;
    public TimestampAdjuster(long firstSampleTimestampUs) { this.firstSampleTimestampUs = firstSampleTimestampUs; }
}
