// Stands in for camera2-interop's set of capture-result listeners.
package app.capture;

import java.util.HashSet;

public class CaptureResultSet {
    public final HashSet<CaptureListener> listeners = new HashSet<>();
}
