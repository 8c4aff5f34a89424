// Stands in for Tink's daead.AesSivKey: parameters, key bytes, id requirement and output prefix.
package aessiv;

import com.google.crypto.tink.util.Bytes;

public final class AesSivKey extends base.Key {
    public final AesSivParameters parameters;
    public final secrets.HeaderBuilder keyBytes;
    public final Integer idRequirement;
    public final Bytes outputPrefix;

    public AesSivKey(AesSivParameters parameters, secrets.HeaderBuilder keyBytes, Integer idRequirement, Bytes outputPrefix) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
        this.outputPrefix = outputPrefix;
    }
}
