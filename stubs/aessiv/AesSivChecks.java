// Stands in for Tink's AES-SIV primitive check: the subtle AesSiv takes 64-byte keys only.
package aessiv;

import java.security.GeneralSecurityException;

public final class AesSivChecks {
    public static void validate(AesSivParameters parameters) throws GeneralSecurityException {
        if (parameters.keySizeBytes != 64) {
            throw new java.security.InvalidKeyException("invalid key size: " + parameters.keySizeBytes + " bytes; key must have 64 bytes");
        }
    }
}
