// Stands in for Tink's LegacyFullDeterministicAead: a registry primitive with the output prefix in front.
package legacy;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.proto.OutputPrefixType;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class PrefixedPrimitive implements DeterministicAead {
    private final DeterministicAead primitive;
    public final OutputPrefixType outputPrefixType;
    private final byte[] prefix;

    public PrefixedPrimitive(DeterministicAead primitive, OutputPrefixType outputPrefixType, byte[] prefix) {
        this.primitive = primitive;
        this.outputPrefixType = outputPrefixType;
        this.prefix = prefix;
    }

    @Override public byte[] encryptDeterministically(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] body = primitive.encryptDeterministically(plaintext, associatedData);
        byte[] out = Arrays.copyOf(prefix, prefix.length + body.length);
        System.arraycopy(body, 0, out, prefix.length, body.length);
        return out;
    }

    @Override public byte[] decryptDeterministically(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        if (ciphertext.length < prefix.length || !Arrays.equals(prefix, Arrays.copyOf(ciphertext, prefix.length))) {
            throw new GeneralSecurityException("wrong prefix");
        }
        return primitive.decryptDeterministically(Arrays.copyOfRange(ciphertext, prefix.length, ciphertext.length), associatedData);
    }
}
