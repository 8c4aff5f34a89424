// Stands in for Media3's RtspMediaSource.RtspPlaybackException: the failure an RTSP client is failed with.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class l_2 extends IOException {
    public l_2(String message) {
        super(message);
    }

    public l_2(Throwable cause) {
        super(cause);
    }
}
