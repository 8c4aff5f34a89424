// Stands in for Media3 SampleQueue over a list of sample times (RESULT_BUFFER_READ -4, NOTHING_READ -3, end of stream flag 4).
package samples;

public final class SampleQueue {
    private final long[] timesUs;
    private int readPosition;
    public SampleQueue(long... timesUs) { this.timesUs = timesUs; }

    public boolean isReady(boolean loadingFinished) {
        return readPosition < timesUs.length || loadingFinished;
    }

    public int read(media.FormatHolder formatHolder, decoder.InputBuffer buffer, int flags, boolean loadingFinished) {
        if (readPosition < timesUs.length) {
            buffer.timeUs = timesUs[readPosition];
            buffer.flags = 0;
            if ((flags & 4) == 0) readPosition++;
            return -4;
        }
        if (loadingFinished) {
            buffer.flags = 4;
            return -4;
        }
        return -3;
    }

    /**
     * Counts every sample at or before timeUs; Media3 counts only up to the last keyframe at or
     * before it, leaving that keyframe unread.
     */
    public int getSkipCount(long timeUs, boolean allowEndOfQueue) {
        if (readPosition == timesUs.length) return 0;
        if (timeUs > timesUs[timesUs.length - 1] && allowEndOfQueue) return timesUs.length - readPosition;
        int count = 0;
        while (readPosition + count < timesUs.length && timesUs[readPosition + count] <= timeUs) count++;
        return count;
    }

    public void skip(int count) {
        if (count < 0 || readPosition + count > timesUs.length) throw new IllegalArgumentException();
        readPosition += count;
    }
}
