// Stands in for Tink's internal KeyParsingFunction.
package serialization;

public interface KeyParsingFunction {
    com.google.crypto.tink.Key parseKey(Serialization serialization) throws java.security.GeneralSecurityException;
}
