// Stands in for Media3 CueEncoder: cues and duration to bytes (here as UTF text, not a Parcel bundle).
package cues;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CueEncoder {
    /**
     * Media3's CueDecoder, which unmarshals a Parcel, cannot read these bytes.
     */
    public static byte[] encode(long durationUs, com.google.common.collect.ImmutableList cues) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(durationUs);
            out.writeInt(cues.size());
            for (Object cue : cues) out.writeUTF(String.valueOf(cue));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
