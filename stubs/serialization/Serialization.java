// Stands in for Tink's internal Serialization interface.
package serialization;

public interface Serialization {
}
