// Stands in for Tink's AesSivParameters.Builder: hands on to com.google.crypto.tink.daead.AesSivParameters.Builder for the checks.
package base;

import com.google.crypto.tink.daead.AesSivParameters.Variant;
import java.security.GeneralSecurityException;

public final class TupleHolder {
    private final com.google.crypto.tink.daead.AesSivParameters.Builder real = com.google.crypto.tink.daead.AesSivParameters.builder();
    private int keySizeBytes;
    public Variant variant = Variant.NO_PREFIX;

    public void setKeySizeBytes(int keySizeBytes) throws GeneralSecurityException {
        real.setKeySizeBytes(keySizeBytes);
        this.keySizeBytes = keySizeBytes;
    }

    public aessiv.AesSivParameters build() throws GeneralSecurityException {
        com.google.crypto.tink.daead.AesSivParameters checked = real.setVariant(variant).build();
        return new aessiv.AesSivParameters(checked.getKeySizeBytes(), checked.getVariant());
    }
}
