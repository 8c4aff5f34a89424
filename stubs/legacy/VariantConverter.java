// Stands in for Tink's AesSivProtoSerialization variant maps: output prefix type to and from AesSivParameters.Variant.
package legacy;

import com.google.crypto.tink.daead.AesSivParameters.Variant;
import com.google.crypto.tink.proto.OutputPrefixType;
import java.security.GeneralSecurityException;

public final class VariantConverter {
    public static Variant toVariant(OutputPrefixType type) throws GeneralSecurityException {
        switch (type) {
            case TINK: return Variant.TINK;
            case CRUNCHY:
            case LEGACY: return Variant.CRUNCHY;
            case RAW: return Variant.NO_PREFIX;
            default: throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + type.getNumber());
        }
    }

    public static OutputPrefixType toOutputPrefixType(Variant variant) throws GeneralSecurityException {
        if (Variant.TINK.equals(variant)) return OutputPrefixType.TINK;
        if (Variant.CRUNCHY.equals(variant)) return OutputPrefixType.CRUNCHY;
        if (Variant.NO_PREFIX.equals(variant)) return OutputPrefixType.RAW;
        throw new GeneralSecurityException("Unable to serialize variant: " + variant);
    }
}
