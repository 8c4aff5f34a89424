// Stands in for Tink's subtle.AesSiv with an output prefix: hands on to com.google.crypto.tink.subtle.AesSiv.
package subtle;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.util.Bytes;
import java.security.GeneralSecurityException;

public final class AesSiv implements DeterministicAead {
    private final legacy.PrefixedPrimitive primitive;
    public AesSiv(byte[] key, Bytes outputPrefix) throws GeneralSecurityException {
        primitive = new legacy.PrefixedPrimitive(new com.google.crypto.tink.subtle.AesSiv(key), null, outputPrefix.toByteArray());
    }
    @Override public byte[] encryptDeterministically(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        return primitive.encryptDeterministically(plaintext, associatedData);
    }
    @Override public byte[] decryptDeterministically(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        return primitive.decryptDeterministically(ciphertext, associatedData);
    }
}
