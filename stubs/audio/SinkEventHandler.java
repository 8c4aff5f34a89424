// Stands in for Media3 DefaultAudioSink capabilities-change callback: its sink.
package audio;

public final class SinkEventHandler {
    public final LoadRepository sink;
    public SinkEventHandler(LoadRepository sink) { this.sink = sink; }
}
