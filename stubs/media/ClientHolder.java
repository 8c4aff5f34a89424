// Stands in for Media3 Format: its subsample offset.
package media;

public final class ClientHolder {
    public final long subsampleOffsetUs;
    public ClientHolder(long subsampleOffsetUs) { this.subsampleOffsetUs = subsampleOffsetUs; }
}
