// Stands in for Media3's RtspMediaSource.RtspPlaybackException: the failure an RTSP client is failed with.
package app.rtsp;

import java.io.IOException;

public class RtspPlaybackException extends IOException {
    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}
