// Stands in for Media3's RtspMediaSource.RtspUdpUnsupportedTransportException.
package app.rtsp;

import androidx.datastore.preferences.protobuf.l_2;

public class UnsupportedRequest extends l_2 {
    public UnsupportedRequest(String message) {
        super(message);
    }
}
