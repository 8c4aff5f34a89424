// Stands in for Tink's LegacyProtoKey: a key held only as its proto serialization.
package serialization;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.proto.OutputPrefixType;
import java.security.GeneralSecurityException;

public final class LegacyKey extends Key {
    public final ProtoKeySerialization serialization;
    public LegacyKey(ProtoKeySerialization serialization) { this.serialization = serialization; }
    public static void validate(ProtoKeySerialization serialization) throws GeneralSecurityException {
        if (serialization == null || serialization.typeUrl == null || serialization.value == null) {
            throw new GeneralSecurityException("Incomplete key serialization");
        }
    }
    @Override public Parameters getParameters() {
        return new Parameters() {
            @Override public boolean hasIdRequirement() { return serialization.outputPrefixType != OutputPrefixType.RAW; }
        };
    }
    @Override public Integer getIdRequirementOrNull() { return serialization.idRequirement; }
    /**
     * Matches only the very same serialization object; Tink compares the serializations' type URL,
     * value, material type, prefix type and id.
     */
    @Override public boolean equalsKey(Key other) { return other instanceof LegacyKey && ((LegacyKey) other).serialization == serialization; }
}
