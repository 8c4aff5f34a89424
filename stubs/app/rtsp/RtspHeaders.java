// Stands in for Media3's RtspHeaders: header values by canonical name.
package app.rtsp;

import app.header.HeaderBuilder;
import com.google.common.collect.ImmutableList;
import app.util.MultiValueMap;

public class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Allow", "Authorization", "Bandwidth", "Blocksize",
        "Cache-Control", "Connection", "Content-Base", "Content-Encoding", "Content-Language",
        "Content-Length", "Content-Location", "Content-Type", "CSeq", "Date", "Expires", "Location",
        "Proxy-Authenticate", "Proxy-Require", "Public", "Range", "RTP-Info", "RTCP-Interval", "Scale",
        "Session", "Speed", "Supported", "Timestamp", "Transport", "User-Agent", "Via", "WWW-Authenticate"};

    public final MultiValueMap values;

    public RtspHeaders(HeaderBuilder builder) {
        this.values = builder.values;
    }

    public static String keyOf(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) return known;
        }
        return name;
    }

    /** The first value of the header, or null. */
    public String get(String name) {
        // Gives the first of several values, while Media3's RtspHeaders.get gives the last one
        // recorded.
        ImmutableList all = values.getAll(keyOf(name));
        return all.isEmpty() ? null : (String) all.get(0);
    }
}
