// Stands in for Media3 Ac3Extractor (plain stand-in: no extraction is run by its caller).
package ts;

public final class Ac3Extractor implements extractor.Extractor {
}
