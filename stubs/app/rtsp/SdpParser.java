// Stands in for Media3's SessionDescriptionParser: SDP "x=value" lines by type, in order.
package app.rtsp;

import app.rtsp.error.RtspException;
import app.util.MultiValueMap;

public final class SdpParser {
    private SdpParser() {}

    public static MultiValueMap parse(String body) throws RtspException {
        MultiValueMap result = new MultiValueMap();
        // Lines are only grouped by letter in this stub, while Media3 builds a SessionDescription.
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) continue;
            if (line.length() < 2 || line.charAt(1) != '=') {
                throw RtspException.create("Malformed SDP line: " + line, null);
            }
            result.add(line.substring(0, 1), line.substring(2));
        }
        return result;
    }
}
