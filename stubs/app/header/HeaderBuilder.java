// Stands in for Media3 RtspHeaders.Builder: collects "Name: value" lines or the default request headers.
package app.header;

import app.util.MultiValueMap;
import java.util.List;

public class HeaderBuilder {
    public final MultiValueMap values = new MultiValueMap();

    public HeaderBuilder(int unused) {}

    /** Headers of a reply: CSeq, User-Agent and, when known, Session. */
    public HeaderBuilder(Object userAgent, int cseq, String sessionId) {
        add("CSeq", String.valueOf(cseq));
        if (userAgent != null) add("User-Agent", String.valueOf(userAgent));
        if (sessionId != null) add("Session", sessionId);
    }

    public void add(String name, String value) {
        values.add(app.rtsp.RtspHeaders.keyOf(name), value);
    }

    public void addAll(List lines) {
        for (Object line : lines) {
            String text = (String) line;
            int colon = text.indexOf(':');
            if (colon < 0) throw new IllegalArgumentException("Bad header line: " + text);
            add(text.substring(0, colon).trim(), text.substring(colon + 1).trim());
        }
    }
}
