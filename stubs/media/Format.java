// Stands in for Media3 Format: its subsample offset.
package media;

public final class Format {
    public final long subsampleOffsetUs;
    public Format(long subsampleOffsetUs) { this.subsampleOffsetUs = subsampleOffsetUs; }
}
