// Stands in for Tink's internal ParametersSerializationFunction.
package serialization;

public interface ParametersSerializationFunction {
    ProtoParametersSerialization serializeParameters(com.google.crypto.tink.Parameters parameters) throws java.security.GeneralSecurityException;
}
