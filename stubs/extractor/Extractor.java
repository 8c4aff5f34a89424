// Stands in for Media3 Extractor.
package extractor;

public interface Extractor {
}
