// Stands in for CameraX's SessionConfig.SessionError codes.
package app.transport;

public enum SessionErrorCode {
    SESSION_ERROR_SURFACE_NEEDS_RESET,
    SESSION_ERROR_UNKNOWN
}
