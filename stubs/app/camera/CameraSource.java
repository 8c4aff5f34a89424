// Stands in for the camera manager compat that lists camera ids.
package app.camera;

public interface CameraSource {
    String[] listCameras() throws CameraException;
}
