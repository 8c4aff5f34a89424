// Stands in for camera2's capture-result listener that removes itself once a result matches.
package app.capture;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureListener {
    boolean matches(TotalCaptureResult result);
}
