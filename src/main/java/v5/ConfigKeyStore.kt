/*
 * Creates, caches and loads the device config key. loadKey answers from cachedKey when it is set;
 * otherwise it rebuilds the public key from the stored X.509 encoding. createSoftwareKey generates
 * a P-256 pair, encrypts its private half with the keystore AES-GCM key from wrapKey, and stores
 * the public key, the wrapped private key and the IV. generateKey only creates the keystore pair
 * under Alias and sets no cache, so setCachedKey is how such a key reaches loadKey's answers.
 */
package v5

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The device config key. From API 31 it is an EC key-agreement key in AndroidKeyStore
 * ("corex.device.config.v1"); below that a software EC key whose private half is kept in the
 * preferences "corex.config.key.v1", wrapped by the keystore AES key "corex.device.config.wrap.v1".
 * Callers hold the object's lock.
 */
object ConfigKeyStore {
    private const val Alias = "corex.device.config.v1"
    private const val WrapAlias = "corex.device.config.wrap.v1"
    /**
     * Name of the preferences file; mode 0 below is Context.MODE_PRIVATE.
     */
    private const val Prefs = "corex.config.key.v1"

    /**
     * loadKey reads this first. It is set by createSoftwareKey, by a successful loadKey and by
     * setCachedKey, which ignores its context. Only setCachedKey(null) clears it.
     */
    @Volatile private var cachedKey: ConfigKey? = null

    @JvmStatic fun setCachedKey(context: Context?, key: ConfigKey?) { cachedKey = key }

    /** The stored software key, or null when none is stored. */
    @JvmStatic fun loadKey(context: Context): ConfigKey? {
        cachedKey?.let { return it }
        // With no stored "public" string, null is returned and the cache is left as it is. Only
        // the public half is read here.
        val encoded = context.getSharedPreferences(Prefs, 0).getString("public", null) ?: return null
        // A P-256 public key in X.509 form is 91 bytes, which is 124 Base64 characters with
        // NO_WRAP. A malformed value throws from decode or generatePublic.
        val publicKey = KeyFactory.getInstance("EC")
            .generatePublic(X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP))) as ECPublicKey
        // A rebuilt key is cached, so later calls skip the preferences until setCachedKey replaces
        // it.
        return ConfigKey(publicKey, "software").also { cachedKey = it }
    }

    /** Generates the keystore config key (API 31+), StrongBox-backed when asked. */
    @JvmStatic fun generateKey(strongBox: Boolean) {
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
        // PURPOSE_AGREE_KEY exists only from API 31. secp256r1 is the same curve that the software
        // key uses.
        val spec = KeyGenParameterSpec.Builder(Alias, KeyProperties.PURPOSE_AGREE_KEY)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setIsStrongBoxBacked(strongBox)
            .build()
        generator.initialize(spec)
        // Generating under an existing alias replaces the stored pair. With strongBox true on a
        // device without StrongBox, generation throws StrongBoxUnavailableException.
        generator.generateKeyPair()
    }

    /** Creates a software key, stores it wrapped, and returns its public half. */
    @JvmStatic fun createSoftwareKey(context: Context): ConfigKey {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val pair = generator.generateKeyPair()
        // Each ENCRYPT_MODE init on the keystore key gets a fresh random IV, which is read back as
        // cipher.iv. GCM appends a 16-byte tag to the wrapped bytes.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, wrapKey())
        // pair.private.encoded is the private key's PKCS#8 form, and only its encrypted bytes are
        // stored.
        val wrapped = cipher.doFinal(pair.private.encoded)
        // All three strings go in one commit, which writes synchronously, so they are stored
        // together before the key is returned.
        context.getSharedPreferences(Prefs, 0).edit()
            .putString("public", Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP))
            .putString("private", Base64.encodeToString(wrapped, Base64.NO_WRAP))
            .putString("iv", Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            .commit()
        return ConfigKey(pair.public as ECPublicKey, "software").also { cachedKey = it }
    }

    private fun wrapKey(): SecretKey {
        // load(null) is needed before AndroidKeyStore can be queried. A stored key under WrapAlias
        // is returned as is.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(WrapAlias, null) as? SecretKey)?.let { return it }
        // The first call creates a 256-bit AES key for GCM without padding. Later calls return
        // that stored key, so every wrapped private key shares it.
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(WrapAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return generator.generateKey()
    }
}
