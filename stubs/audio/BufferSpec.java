// Stands in for Media3 audio buffer spec: its buffer size in bytes.
package audio;

public final class BufferSpec {
    public final int bufferSize;
    public BufferSpec(int bufferSize) { this.bufferSize = bufferSize; }
}
