// Stands in for Guava's ImmutableList as it carries RTSP lines or RTP-Info entries.
package app.util;

import java.util.Collection;
import java.util.Collections;

public class RtspResponse extends ImmutableList {
    public static final RtspResponse EMPTY = new RtspResponse(Collections.emptyList());

    public RtspResponse(Collection items) {
        super(items);
    }
}
