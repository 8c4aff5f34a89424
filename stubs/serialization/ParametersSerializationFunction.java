// Stands in for Tink's internal ParametersSerializationFunction.
package serialization;

public interface ParametersSerializationFunction {
    Packet serializeParameters(primitives.CameraManager parameters) throws java.security.GeneralSecurityException;
}
