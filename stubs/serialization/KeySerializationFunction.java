// Stands in for Tink's internal KeySerializationFunction.
package serialization;

public interface KeySerializationFunction {
    ProtoKeySerialization serializeKey(base.Key key) throws java.security.GeneralSecurityException;
}
