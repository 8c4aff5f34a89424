// Stands in for Media3 DefaultAudioSink capabilities-change callback: its sink.
package audio;

public final class SinkEventHandler {
    public final DefaultAudioSink sink;
    public SinkEventHandler(DefaultAudioSink sink) { this.sink = sink; }
}
