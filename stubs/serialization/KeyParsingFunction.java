// Stands in for Tink's internal KeyParsingFunction.
package serialization;

public interface KeyParsingFunction {
    base.Key parseKey(Serialization serialization) throws java.security.GeneralSecurityException;
}
