// Stands in for Media3's RtspSessionTiming: the npt Range of a PLAY reply, start in ms.
package app.rtsp;

import app.rtsp.error.RtspException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspRange {
    private static final Pattern NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");
    public static final RtspRange UNSET = new RtspRange(0, -9223372036854775807L);

    public final long start;
    public final long stop;

    public RtspRange(long start, long stop) {
        this.start = start;
        this.stop = stop;
    }

    public static RtspRange parse(String text) throws RtspException {
        Matcher m = NPT.matcher(text);
        if (!m.matches()) throw RtspException.create("Invalid Range: " + text, null);
        try {
            long start = "now".equals(m.group(1)) ? 0 : (long) (Float.parseFloat(m.group(1)) * 1000);
            // A stop before the start is kept in this stub, while Media3 rejects it with an
            // argument check.
            long stop = m.group(2) == null ? -9223372036854775807L : (long) (Float.parseFloat(m.group(2)) * 1000);
            return new RtspRange(start, stop);
        } catch (NumberFormatException e) {
            throw RtspException.create(text, e);
        }
    }
}
