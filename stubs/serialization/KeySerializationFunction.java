// Stands in for Tink's internal KeySerializationFunction.
package serialization;

public interface KeySerializationFunction {
    ProtoKeySerialization serializeKey(com.google.crypto.tink.Key key) throws java.security.GeneralSecurityException;
}
