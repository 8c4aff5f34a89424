// Stands in for the device's "AndroidKeyStore" provider (keystore2 and key attestation): EC P-256 keys made in software and kept in memory, with certificates of its own making.
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyFactorySpi
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.KeySpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.security.auth.x500.X500Principal

/** The provider: KeyStore "AndroidKeyStore", KeyPairGenerator "EC" (from KeyGenParameterSpec), KeyFactory "EC" (KeyInfo). */
class AndroidKeyStoreProvider : Provider(NAME, "1.0", "software stand-in for the Android keystore") {
    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyPairGenerator.EC", Generator::class.java.name)
        put("KeyFactory.EC", Factory::class.java.name)
    }

    /** A key the store holds: its pair, certificate chain and the spec it was made from. */
    class Entry(val pair: KeyPair, val chain: Array<X509Certificate>, val spec: KeyGenParameterSpec)

    class Store : KeyStoreSpi() {
        /**
         * Returns the software private key itself, which can be exported, whereas AndroidKeyStore
         * private keys give null from getEncoded.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.pair?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.chain?.copyOf()?.map { it as Certificate }?.toTypedArray()
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.first()
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.chain?.first()?.notBefore
        /**
         * Key and certificate import is refused here, whereas the device store imports them.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = entries.entries.firstOrNull { it.value.chain.first() == cert }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        /**
         * Accepts any stream, whereas the device's engineLoad throws IllegalArgumentException
         * unless the stream is null.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw IllegalArgumentException("KeyGenParameterSpec required")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            val curve = (spec.algorithmParameterSpec as? ECGenParameterSpec)?.name ?: "secp256r1"
            // Only P-256 is accepted, whereas the device generator also makes P-384 and P-521
            // keys.
            if (curve != "secp256r1" && curve != "prime256v1" && curve != "P-256") throw InvalidAlgorithmParameterException("Unsupported curve: $curve")
            // This device has no StrongBox.
            if (spec.isStrongBoxBacked) throw StrongBoxUnavailableException("StrongBox unavailable")
            this.spec = spec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec ?: throw IllegalStateException("Not initialized")
            val pair = software().generateKeyPair()
            val challenge = spec.attestationChallenge
            // Without a challenge the key's certificate is self-signed; with one it is signed by the attestation root.
            val chain = if (challenge == null) {
                arrayOf(certificate(spec.certificateSubject, spec.certificateSerialNumber, spec.certificateNotBefore, spec.certificateNotAfter, pair.public, spec.certificateSubject, pair.private, null))
            } else {
                // The chain ends at this provider's own root after one leaf, whereas a device
                // chain runs through intermediates to the platform's attestation root.
                arrayOf(certificate(X500Principal("CN=Android Keystore Key"), BigInteger.ONE, Date(), Date(System.currentTimeMillis() + 315_360_000_000L), pair.public, ROOT_NAME, root.private, challenge), rootCertificate)
            }
            // Kept only in this process's static map and lost when the process ends, whereas the
            // device keystore keeps keys across runs.
            entries[spec.keystoreAlias] = Entry(pair, chain, spec)
            return pair
        }
    }

    class Factory : KeyFactorySpi() {
        override fun <T : KeySpec> engineGetKeySpec(key: Key, keySpec: Class<T>): T {
            // Only KeyInfo of a stored private key is served, whereas the device factory also
            // gives X509EncodedKeySpec and ECPublicKeySpec of public keys.
            if (keySpec != KeyInfo::class.java) throw InvalidKeySpecException("Only KeyInfo is supported")
            val (alias, entry) = entries.entries.firstOrNull { it.value.pair.private == key } ?: throw InvalidKeySpecException("Not an AndroidKeyStore key")
            val spec = entry.spec
            @Suppress("UNCHECKED_CAST")
            return KeyInfo(
                alias, false, KeyProperties.ORIGIN_GENERATED, 256, spec.keyValidityStart, spec.keyValidityForOriginationEnd,
                spec.keyValidityForConsumptionEnd, spec.purposes, spec.encryptionPaddings, spec.signaturePaddings,
                if (spec.isDigestsSpecified) spec.digests else arrayOf(),
                spec.blockModes, spec.isUserAuthenticationRequired, spec.userAuthenticationValidityDurationSeconds,
                spec.userAuthenticationType, false, false, false, false, false, false, KeyProperties.SECURITY_LEVEL_SOFTWARE, -1,
            ) as T
        }

        override fun engineGeneratePublic(keySpec: KeySpec?): PublicKey = throw InvalidKeySpecException("Not supported")
        override fun engineGeneratePrivate(keySpec: KeySpec?): PrivateKey = throw InvalidKeySpecException("Not supported")
        override fun engineTranslateKey(key: Key): Key = key
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private const val KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17"
        private val ROOT_NAME = X500Principal("CN=Stand-in Attestation Root")
        @JvmField val entries = ConcurrentHashMap<String, Entry>()
        private val root: KeyPair by lazy { software().generateKeyPair() }
        private val rootCertificate: X509Certificate by lazy {
            certificate(ROOT_NAME, BigInteger.ONE, Date(), Date(System.currentTimeMillis() + 315_360_000_000L), root.public, ROOT_NAME, root.private, null)
        }

        /** Registers the provider as the device does, replacing one of another class loader. */
        @JvmStatic fun install() {
            if (Security.getProvider(NAME)?.javaClass == AndroidKeyStoreProvider::class.java) return
            Security.removeProvider(NAME)
            Security.addProvider(AndroidKeyStoreProvider())
        }

        private fun software(): KeyPairGenerator =
            KeyPairGenerator.getInstance("EC", Security.getProviders("KeyPairGenerator.EC").first { it.name != NAME }).apply { initialize(ECGenParameterSpec("secp256r1")) }

        /** An X.509 v3 certificate signed with ECDSA-SHA256; with a challenge it carries a KeyDescription extension (software security level). */
        private fun certificate(
            subject: X500Principal, serial: BigInteger, notBefore: Date, notAfter: Date, key: PublicKey,
            issuer: X500Principal, signer: PrivateKey, challenge: ByteArray?,
        ): X509Certificate {
            val ecdsaSha256 = der(0x30, OID_ECDSA_SHA256)
            val extensions = if (challenge == null) ByteArray(0) else {
                // Both security levels are software and both authorization lists are empty,
                // whereas a device records its own levels and the key's authorizations.
                val software = der(0x0a, byteArrayOf(KeyProperties.SECURITY_LEVEL_SOFTWARE.toByte()))
                val version = der(0x02, BigInteger.valueOf(300).toByteArray())
                val description = der(0x30, version, software, version, software, der(0x04, challenge), der(0x04), der(0x30), der(0x30))
                der(0xa3, der(0x30, der(0x30, OID_KEY_DESCRIPTION, der(0x04, description))))
            }
            val tbs = der(
                0x30, der(0xa0, der(0x02, byteArrayOf(2))), der(0x02, serial.toByteArray()), ecdsaSha256, issuer.encoded,
                der(0x30, time(notBefore), time(notAfter)), subject.encoded, key.encoded, extensions,
            )
            val signature = Signature.getInstance("SHA256withECDSA").run { initSign(signer); update(tbs); sign() }
            val encoded = der(0x30, tbs, ecdsaSha256, der(0x03, byteArrayOf(0), signature))
            return CertificateFactory.getInstance("X.509").generateCertificate(encoded.inputStream()) as X509Certificate
        }

        private val OID_ECDSA_SHA256 = byteArrayOf(6, 8, 0x2a, 0x86.toByte(), 0x48, 0xce.toByte(), 0x3d, 4, 3, 2)
        private val OID_KEY_DESCRIPTION = byteArrayOf(6, 10, 0x2b, 6, 1, 4, 1, 0xd6.toByte(), 0x79, 2, 1, 0x11)

        /** UTCTime up to 2049, GeneralizedTime from 2050 (RFC 5280). */
        private fun time(date: Date): ByteArray {
            val utc = date.before(Date(2524608000000L))
            val format = java.text.SimpleDateFormat(if (utc) "yyMMddHHmmss'Z'" else "yyyyMMddHHmmss'Z'", java.util.Locale.ROOT)
            format.timeZone = java.util.TimeZone.getTimeZone("UTC")
            return der(if (utc) 0x17 else 0x18, format.format(date).toByteArray(Charsets.US_ASCII))
        }

        /** One DER element: tag, definite length, and the parts as its contents. */
        private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { all, part -> all + part }
            val n = body.size
            val length = when {
                n < 0x80 -> byteArrayOf(n.toByte())
                n < 0x100 -> byteArrayOf(0x81.toByte(), n.toByte())
                else -> byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
            }
            return byteArrayOf(tag.toByte()) + length + body
        }
    }
}
