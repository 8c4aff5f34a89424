// Stands in for Media3's RtspMessageChannel.Sender: writes bytes to the socket's stream.
package app.rtsp;

import java.io.OutputStream;

public class ByteWriter {
    public final OutputStream out;

    public ByteWriter(OutputStream out) {
        this.out = out;
    }
}
