// Stands in for Media3 Util pieces used by RTSP: a tag and msToUs.
package app.misc;

public final class RtspUtils {
    public static final String TAG = "RtspClient";

    private RtspUtils() {}

    public static long toMicros(long ms) {
        return (ms == Long.MIN_VALUE + 1 || ms == Long.MIN_VALUE) ? ms : ms * 1000L;
    }
}
