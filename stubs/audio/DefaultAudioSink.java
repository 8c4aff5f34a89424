// Stands in for Media3 DefaultAudioSink: the state its stream event callbacks read; Configuration for DefaultAudioSink.Configuration.
package audio;

import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultAudioSink {
    public static final AtomicInteger pendingCount = new AtomicInteger();
    public app.transport.DispatchAdapter listener;
    public StreamEventHandler activeHandler;
    public Configuration configuration;
    public AudioTrackWrapper trackWrapper;
    public long lastTimestampMs;
    public boolean notifyEnabled;
    public boolean eventReceived;

    // Frame size and buffer spec.
    public static final class Configuration {
        public final int frameSize;
        public final Object bufferSpec;
        public Configuration(int frameSize, Object bufferSpec) { this.frameSize = frameSize; this.bufferSpec = bufferSpec; }
    }
}
