// Stands in for Media3 ParsableByteArray: data, limit and position.
package util;

/**
 * Exposes data, limit and position as public fields, whereas Media3 keeps them private behind
 * getters and a bounds-checked setPosition.
 */
public final class ParsableByteArray {
    public byte[] data = new byte[0];
    public int limit;
    public int position;
    public void reset(byte[] data, int limit) { this.data = data; this.limit = limit; this.position = 0; }
}
