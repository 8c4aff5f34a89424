// Stands in for Media3 ParsableByteArray as a fixed scratch buffer.
package util;

public final class ScratchBuffer {
    public final byte[] data;
    public ScratchBuffer(int size) { this.data = new byte[size]; }
}
