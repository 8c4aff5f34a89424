// Stands in for Media3 SniffFailure.
package extractor;

public interface ProbeFailure {
}
