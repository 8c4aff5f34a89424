// Stands in for Tink's AesSivKey.Builder.
package keys;

import aessiv.AesSivKey;
import aessiv.AesSivParameters;
import com.google.crypto.tink.daead.AesSivParameters.Variant;
import com.google.crypto.tink.util.Bytes;
import java.security.GeneralSecurityException;
import secrets.HeaderBuilder;

public final class ConfigStore {
    public HeaderBuilder keyBytes;
    public Integer idRequirement;
    public AesSivParameters parameters;

    public AesSivKey build() throws GeneralSecurityException {
        if (parameters == null || keyBytes == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != ((Bytes) keyBytes.data).size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        boolean needsId = parameters.variant != Variant.NO_PREFIX;
        if (needsId && idRequirement == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (!needsId && idRequirement != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        Bytes prefix = parameters.variant == Variant.NO_PREFIX ? serialization.OutputPrefix.EMPTY
                : parameters.variant == Variant.CRUNCHY ? serialization.OutputPrefix.legacyPrefix(idRequirement)
                : serialization.OutputPrefix.tinkPrefix(idRequirement);
        return new AesSivKey(parameters, keyBytes, idRequirement, prefix);
    }
}
