// Stands in for Media3 FormatHolder.
package media;

public final class Packet {
    public Object format;
}
