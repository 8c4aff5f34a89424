// Stands in for Media3 PsExtractor (plain stand-in: no extraction is run by its caller).
package ts;

public final class PsExtractor implements extractor.Extractor {
}
