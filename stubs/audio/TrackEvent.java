// Stands in for Media3 AudioSink.AudioTrackConfig event payload.
package audio;

public final class TrackEvent {
}
