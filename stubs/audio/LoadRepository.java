// Stands in for Media3 DefaultAudioSink: the state its stream event callbacks read.
package audio;

import java.util.concurrent.atomic.AtomicInteger;

public final class LoadRepository {
    public static final AtomicInteger pendingCount = new AtomicInteger();
    public app.transport.DispatchAdapter listener;
    public StreamEventHandler activeHandler;
    public EncodingCompanion configuration;
    public AudioTrackWrapper trackWrapper;
    public long lastTimestampMs;
    public boolean notifyEnabled;
    public boolean eventReceived;
}
