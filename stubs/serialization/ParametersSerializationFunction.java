// Stands in for Tink's internal ParametersSerializationFunction.
package serialization;

public interface ParametersSerializationFunction {
    com.google.crypto.tink.internal.ProtoParametersSerialization serializeParameters(com.google.crypto.tink.Parameters parameters) throws java.security.GeneralSecurityException;
}
