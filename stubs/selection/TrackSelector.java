// Stands in for Media3 DefaultTrackSelector: its lock and parameters.
package selection;

public final class TrackSelector {
    public final Object lock = new Object();
    public Object parameters;
    public TrackSelector(Object parameters) { this.parameters = parameters; }
}
