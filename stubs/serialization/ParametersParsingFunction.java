// Stands in for Tink's internal ParametersParsingFunction.
package serialization;

public interface ParametersParsingFunction {
    primitives.CameraManager parseParameters(Packet packet) throws java.security.GeneralSecurityException;
}
