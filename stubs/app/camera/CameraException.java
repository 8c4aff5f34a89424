// Stands in for androidx.camera's CameraAccessExceptionCompat / camera failure type.
package app.camera;

public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
