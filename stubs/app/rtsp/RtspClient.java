// Stands in for Media3's RtspClient: session state, pending requests by CSeq, and the session's listeners.
package app.rtsp;

import android.net.Uri;
import android.util.SparseArray;
import app.log.ErrorSink;
import app.net.TransportInfo;
import app.rtsp.builder.RtspRequestBuilder;
import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtspClient {
    public final RtspRequestBuilder requestBuilder = new RtspRequestBuilder(this);
    public final SparseArray<RtspRequest> pendingRequests = new SparseArray<>();
    public final ErrorSink sink = new ErrorSink();
    public final Listener listener = new Listener();
    public final Outbox outbox = new Outbox();
    /** The User-Agent sent with each message. */
    public final String target;
    public Uri uri;
    public TransportInfo transport;
    public String sessionId;
    /** -1 uninitialized, 0 init, 1 ready, 2 playing. */
    public int state = -1;
    public long sessionTimeout = 60000;
    public long pendingSeek = -9223372036854775807L;
    public KeepAliveTask keepAlive;
    public boolean authenticated;
    public RtspMessages.Challenge challenge;
    public RtspPlaybackException failure;

    public RtspClient(String userAgent, Uri uri) {
        this.target = userAgent;
        this.uri = uri;
        this.transport = RtspMessages.parseTransport(uri);
    }

    /** Starts the session with OPTIONS. */
    public void start() {
        state = 0;
        // No socket is opened in this stub: messages only collect in the outbox list, while
        // Media3's RtspClient connects and writes them to the server.
        requestBuilder.send(requestBuilder.build(4, null, Collections.<String, String>emptyMap(), uri));
    }

    /** After SETUP the session plays from the start. */
    public void onSetup() {
        requestBuilder.send(requestBuilder.build(6, sessionId,
                Collections.singletonMap("Range", "npt=0.000-"), uri));
    }

    public static void fail(RtspClient client, RtspPlaybackException error) {
        client.failure = error;
        client.listener.onFailure(error);
    }

    public static class Listener {
        public long startUs = -9223372036854775807L;
        public ImmutableList tracks;
        public RtspPlaybackException failure;

        public void onPlay(long startUs, ImmutableList tracks) {
            this.startUs = startUs;
            this.tracks = tracks;
        }

        public void onFailure(RtspPlaybackException error) {
            this.failure = error;
        }
    }

    /** The message channel: each message is a list of lines. */
    public static class Outbox {
        public final List<List> sent = new ArrayList<>();

        public void send(List lines) {
            sent.add(lines);
        }
    }
}
