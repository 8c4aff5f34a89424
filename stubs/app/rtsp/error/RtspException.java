// Stands in for Media3's ParserException as the RTSP code raises it.
package app.rtsp.error;

public class RtspException extends Exception {
    public RtspException(String message, Throwable cause) {
        super(message, cause);
    }

    public static RtspException create(String message, Throwable cause) {
        return new RtspException(message, cause);
    }
}
