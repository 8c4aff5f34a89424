// Stands in for Tink's Registry key-manager lookup: hands on to com.google.crypto.tink.Registry.
package serialization;

import com.google.crypto.tink.KeyManager;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.protobuf.ByteString;
import java.security.GeneralSecurityException;

public final class PrimitiveRegistry {
    public static final PrimitiveRegistry INSTANCE = new PrimitiveRegistry();

    public <P> Manager<P> getKeyManager(Class<P> primitiveClass, String typeUrl) throws GeneralSecurityException {
        // Registers the deterministic AEAD managers on each lookup; Tink's Registry throws for a
        // type URL not registered beforehand.
        DeterministicAeadConfig.register();
        return new Manager<P>(Registry.getKeyManager(typeUrl, primitiveClass));
    }

    public static final class Manager<P> {
        private final KeyManager<P> manager;
        Manager(KeyManager<P> manager) { this.manager = manager; }
        public P getPrimitive(ByteString value) throws GeneralSecurityException { return manager.getPrimitive(value); }
    }
}
