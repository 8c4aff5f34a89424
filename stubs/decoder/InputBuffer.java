// Stands in for Media3 DecoderInputBuffer: sample time and flags.
package decoder;

public final class InputBuffer {
    public long timeUs;
    public int flags;
}
