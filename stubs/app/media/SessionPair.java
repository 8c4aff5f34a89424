// Stands in for Media3 RtspMessageUtil.RtspSessionHeader: session id and timeout in ms.
package app.media;

public class SessionPair {
    public final Object id;
    public final long timeout;

    public SessionPair(Object id, long timeout) {
        this.id = id;
        this.timeout = timeout;
    }
}
