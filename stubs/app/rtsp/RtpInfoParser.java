// Stands in for Media3's RtspTrackTiming.parseTrackTiming: RTP-Info entries (url, seq, rtptime).
package app.rtsp;

import android.net.Uri;
import app.rtsp.error.RtspException;
import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RtpInfoParser {
    private RtpInfoParser() {}

    /**
     * Fields stay as raw strings in this stub, while Media3's parseTrackTiming builds
     * RtspTrackTiming objects and fails on unknown attributes or on a non-numeric seq or rtptime.
     */
    public static ImmutableList parse(Uri sessionUri, String header) throws RtspException {
        List<Object> entries = new ArrayList<>();
        for (String entry : header.split(",")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String part : entry.trim().split(";")) {
                int eq = part.indexOf('=');
                if (eq < 0) throw RtspException.create("Bad RTP-Info: " + header, null);
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            String url = fields.get("url");
            if (url == null || (!fields.containsKey("seq") && !fields.containsKey("rtptime"))) {
                throw RtspException.create("Missing url, seq or rtptime in RTP-Info: " + header, null);
            }
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null && sessionUri != null) {
                fields.put("url", sessionUri.buildUpon().appendEncodedPath(url).build().toString());
            }
            entries.add(fields);
        }
        return ImmutableList.copyOf(entries);
    }
}
