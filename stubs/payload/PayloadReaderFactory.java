// Stands in for Media3 DefaultTsPayloadReaderFactory.
package payload;

/**
 * Only holds its settings; unlike Media3's factory, it makes no payload readers.
 */
public final class PayloadReaderFactory {
    public final int flags;
    public final java.util.List<Object> closedCaptionFormats;
    public PayloadReaderFactory(int flags, java.util.List<Object> closedCaptionFormats) {
        this.flags = flags;
        this.closedCaptionFormats = closedCaptionFormats;
    }
}
