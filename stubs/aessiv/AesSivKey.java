// Stands in for Tink's daead.AesSivKey: parameters, key bytes, id requirement and output prefix; Builder for AesSivKey.Builder.
package aessiv;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.daead.AesSivParameters.Variant;
import com.google.crypto.tink.util.Bytes;
import java.security.GeneralSecurityException;
import java.util.Objects;
import secrets.SecretBytes;

public final class AesSivKey extends Key {
    public final AesSivParameters parameters;
    public final SecretBytes keyBytes;
    public final Integer idRequirement;
    public final Bytes outputPrefix;

    /**
     * Public here, unlike Tink, where the constructor is private and keys come only from
     * AesSivKey.builder().
     */
    public AesSivKey(AesSivParameters parameters, SecretBytes keyBytes, Integer idRequirement, Bytes outputPrefix) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
        this.outputPrefix = outputPrefix;
    }

    @Override public AesSivParameters getParameters() { return parameters; }
    @Override public Integer getIdRequirementOrNull() { return idRequirement; }
    @Override public boolean equalsKey(Key o) {
        return o instanceof AesSivKey && ((AesSivKey) o).parameters.equals(parameters)
                && ((AesSivKey) o).keyBytes.data.equals(keyBytes.data) && Objects.equals(((AesSivKey) o).idRequirement, idRequirement);
    }

    /**
     * Values are set through public fields here, while Tink's Builder takes them through
     * setParameters, setKeyBytes and setIdRequirement.
     */
    public static final class Builder {
        public SecretBytes keyBytes;
        public Integer idRequirement;
        public AesSivParameters parameters;

        public AesSivKey build() throws GeneralSecurityException {
            if (parameters == null || keyBytes == null) {
                throw new GeneralSecurityException("Cannot build without parameters and/or key material");
            }
            if (parameters.getKeySizeBytes() != ((Bytes) keyBytes.data).size()) {
                throw new GeneralSecurityException("Key size mismatch");
            }
            boolean needsId = parameters.getVariant() != Variant.NO_PREFIX;
            if (needsId && idRequirement == null) {
                throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
            }
            if (!needsId && idRequirement != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
            Bytes prefix = parameters.getVariant() == Variant.NO_PREFIX ? serialization.OutputPrefix.EMPTY
                    : parameters.getVariant() == Variant.CRUNCHY ? serialization.OutputPrefix.legacyPrefix(idRequirement)
                    : serialization.OutputPrefix.tinkPrefix(idRequirement);
            return new AesSivKey(parameters, keyBytes, idRequirement, prefix);
        }
    }
}
