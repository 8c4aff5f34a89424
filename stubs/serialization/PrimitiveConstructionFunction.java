// Stands in for Tink's internal PrimitiveConstructionFunction.
package serialization;

public interface PrimitiveConstructionFunction {
    Object createPrimitive(base.Key key) throws java.security.GeneralSecurityException;
}
