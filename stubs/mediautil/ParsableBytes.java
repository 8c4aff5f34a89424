// Stands in for ExoPlayer's ParsableByteArray (big-endian reads over a byte window).
package mediautil;

import java.util.Arrays;

public class ParsableBytes {
    public byte[] data;
    private int position;
    private int limit;

    public ParsableBytes(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    public int getPosition() { return position; }

    public void setPosition(int position) {
        if (position < 0 || position > limit) throw new IllegalArgumentException("position " + position);
        this.position = position;
    }

    public int getLimit() { return limit; }

    public void setLimit(int limit) {
        if (limit < 0 || limit > data.length) throw new IllegalArgumentException("limit " + limit);
        this.limit = limit;
    }

    public int bytesLeft() { return limit - position; }

    public void ensureCapacity(int minCapacity) {
        if (minCapacity > data.length) data = Arrays.copyOf(data, minCapacity);
    }

    public void skipBytes(int bytes) { setPosition(position + bytes); }

    public int readUInt24() {
        return (data[position++] & 0xFF) << 16 | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    public int readInt() {
        return (data[position++] & 0xFF) << 24 | (data[position++] & 0xFF) << 16
                | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    /** Four 7-bit bytes, most significant first. */
    public int readSyncSafeInt() {
        // Each byte loses its top bit here, unlike ExoPlayer, which reads all eight bits of each
        // byte, so a byte above 0x7F gives another result.
        int b1 = data[position++] & 0x7F, b2 = data[position++] & 0x7F, b3 = data[position++] & 0x7F, b4 = data[position++] & 0x7F;
        return b1 << 21 | b2 << 14 | b3 << 7 | b4;
    }
}
