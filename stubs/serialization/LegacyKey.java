// Stands in for Tink's LegacyProtoKey: a key held only as its proto serialization.
package serialization;

import java.security.GeneralSecurityException;

public final class LegacyKey extends base.Key {
    public final ProtoKeySerialization serialization;
    public LegacyKey(ProtoKeySerialization serialization) { this.serialization = serialization; }
    public static void validate(ProtoKeySerialization serialization) throws GeneralSecurityException {
        if (serialization == null || serialization.typeUrl == null || serialization.value == null) {
            throw new GeneralSecurityException("Incomplete key serialization");
        }
    }
}
