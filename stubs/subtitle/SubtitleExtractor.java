// Stands in for Media3 SubtitleExtractor: format, scratch buffer and the track output that keeps the written samples.
package subtitle;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleExtractor {
    public final media.Format format;
    public final util.ParsableByteArray scratch = new util.ParsableByteArray();
    public final TrackOutput trackOutput = new TrackOutput();
    public SubtitleExtractor(media.Format format) { this.format = format; }

    public static final class TrackOutput {
        public final List<byte[]> data = new ArrayList<>();
        public final List<long[]> metadata = new ArrayList<>();
        public void sampleData(int length, util.ParsableByteArray source) {
            data.add(java.util.Arrays.copyOfRange(source.data, source.position, source.position + length));
            source.position += length;
        }
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            metadata.add(new long[] {timeUs, flags, size, offset});
        }
    }
}
