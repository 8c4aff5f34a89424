// Stands in for Media3 DefaultAudioSink.Configuration: frame size and buffer spec.
package audio;

public final class EncodingCompanion {
    public final int frameSize;
    public final Object bufferSpec;
    public EncodingCompanion(int frameSize, Object bufferSpec) { this.frameSize = frameSize; this.bufferSpec = bufferSpec; }
}
