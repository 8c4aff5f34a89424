// Stands in for Media3 DefaultAudioSink.StreamEventCallbackV29: the sink and its track session.
package audio;

public final class StreamEventHandler {
    public final DefaultAudioSink sink;
    public final Session session;
    public StreamEventHandler(DefaultAudioSink sink, int sessionId) {
        this.sink = sink;
        this.session = new Session(sessionId);
    }
    public static final class Session {
        public final int id;
        public Session(int id) { this.id = id; }
    }
}
