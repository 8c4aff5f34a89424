// Stands in for Media3's RtspMediaSource.RtspUdpUnsupportedTransportException.
package app.rtsp;

public class UnsupportedRequest extends RtspPlaybackException {
    public UnsupportedRequest(String message) {
        super(message);
    }
}
