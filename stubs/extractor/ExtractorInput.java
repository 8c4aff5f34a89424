// Stands in for Media3 ExtractorInput: peekFully.
package extractor;

public interface ExtractorInput {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
