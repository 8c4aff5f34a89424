// Stands in for CameraX's SessionProcessor/CaptureSession failure path: records the failure and its error code.
package app.transport;

public class CaptureSession {
    public CaptureFailure failure;
    public SessionErrorCode errorCode;

    public void fail(CaptureFailure failure, SessionErrorCode code) {
        this.failure = failure;
        this.errorCode = code;
    }
}
