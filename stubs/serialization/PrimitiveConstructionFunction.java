// Stands in for Tink's internal PrimitiveConstructionFunction.
package serialization;

public interface PrimitiveConstructionFunction {
    Object createPrimitive(com.google.crypto.tink.Key key) throws java.security.GeneralSecurityException;
}
