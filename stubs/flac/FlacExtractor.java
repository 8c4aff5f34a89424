// Stands in for Media3 FlacExtractor (plain stand-in: no extraction is run by its caller).
package flac;

public final class FlacExtractor implements extractor.Extractor {
}
