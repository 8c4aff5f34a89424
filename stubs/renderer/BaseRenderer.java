// Stands in for Media3 BaseRenderer: its lock and capabilities listener.
package renderer;

public class BaseRenderer {
    public final Object lock = new Object();
    public selection.TrackSelector capabilitiesListener;
}
