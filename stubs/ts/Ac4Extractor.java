// Stands in for Media3 Ac4Extractor (plain stand-in: no extraction is run by its caller).
package ts;

public final class Ac4Extractor implements extractor.Extractor {
}
