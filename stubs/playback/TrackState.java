// Stands in for Media3 media period track: its sample queue and loading-finished flag.
package playback;

public final class TrackState {
    public final samples.SampleQueue queue;
    public boolean finished;
    public TrackState(samples.SampleQueue queue) { this.queue = queue; }
}
