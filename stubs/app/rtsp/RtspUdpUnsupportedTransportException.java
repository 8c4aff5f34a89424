// Stands in for Media3's RtspMediaSource.RtspUdpUnsupportedTransportException.
package app.rtsp;

public class RtspUdpUnsupportedTransportException extends RtspPlaybackException {
    public RtspUdpUnsupportedTransportException(String message) {
        super(message);
    }
}
