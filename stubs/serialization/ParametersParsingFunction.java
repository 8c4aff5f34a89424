// Stands in for Tink's internal ParametersParsingFunction.
package serialization;

public interface ParametersParsingFunction {
    com.google.crypto.tink.Parameters parseParameters(com.google.crypto.tink.internal.ProtoParametersSerialization serialization) throws java.security.GeneralSecurityException;
}
