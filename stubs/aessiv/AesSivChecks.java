// Stands in for Tink's AES-SIV primitive check: the subtle AesSiv takes 64-byte keys only.
package aessiv;

import com.google.crypto.tink.daead.AesSivParameters;
import java.security.GeneralSecurityException;

public final class AesSivChecks {
    public static void validate(AesSivParameters parameters) throws GeneralSecurityException {
        if (parameters.getKeySizeBytes() != 64) {
            throw new java.security.InvalidKeyException("invalid key size: " + parameters.getKeySizeBytes() + " bytes; key must have 64 bytes");
        }
    }
}
