// Stands in for Media3 ExtractorsFactory.
package extractor;

public interface ExtractorsFactory {
    Extractor[] getFactories();
}
