// Stands in for Media3 AmrExtractor (plain stand-in: no extraction is run by its caller).
package amr;

/**
 * Empty, unlike Media3's AmrExtractor, which sniffs and reads AMR.
 */
public final class AmrExtractor implements extractor.Extractor {
}
