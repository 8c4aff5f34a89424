// Stands in for Media3 AdtsExtractor (plain stand-in: no extraction is run by its caller).
package ts;

public final class AdtsExtractor implements extractor.Extractor {
    public final int flags;
    public AdtsExtractor(int flags) { this.flags = flags; }
}
