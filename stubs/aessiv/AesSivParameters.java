// Stands in for Tink's daead.AesSivParameters: key size and variant (validated by the real one in the builder).
package aessiv;

import com.google.crypto.tink.daead.AesSivParameters.Variant;

public final class AesSivParameters extends primitives.CameraManager {
    public final int keySizeBytes;
    public final Variant variant;
    public AesSivParameters(int keySizeBytes, Variant variant) { this.keySizeBytes = keySizeBytes; this.variant = variant; }
    public static base.TupleHolder builder() { return new base.TupleHolder(); }
    @Override public boolean equals(Object o) {
        return o instanceof AesSivParameters && ((AesSivParameters) o).keySizeBytes == keySizeBytes && ((AesSivParameters) o).variant == variant;
    }
    @Override public int hashCode() { return keySizeBytes * 31 + variant.hashCode(); }
    @Override public String toString() { return "AesSiv Parameters (variant: " + variant + ", " + keySizeBytes + "-byte key)"; }
}
