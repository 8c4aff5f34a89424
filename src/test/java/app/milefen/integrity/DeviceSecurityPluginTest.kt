/*
 * Drives the integrity plugin through its method channel under Robolectric and checks each reply
 * against values the test computes itself. Every call goes through the plugin's channel into a
 * Reply and blocks until the plugin answers, so handlers that reply later are covered too. Setup
 * points the app's APK path at a 200000-byte temporary file, fixes the secure Android id, installs
 * the keystore provider, attaches the plugin and stops the app's own VPN service. Teardown
 * detaches and stops the service again. The VPN state is reset around each test because
 * inspectRuntimeTools and the reporters read it.
 */
package app.milefen.integrity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import android.provider.Settings
import android.util.Base64
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import coroutines.CoreService
import coroutines.ServiceStarter
import protection.ProtectionService
import protection.StatusNotifier
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec

@RunWith(RobolectricTestRunner::class)
class DeviceSecurityPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val binding = FlutterPlugin.FlutterPluginBinding(app, object : BinaryMessenger {})
    private val plugin = DeviceSecurityPlugin()
    /**
     * The byte at position i is i mod 251, so chunks of the file have different contents and a
     * hash of the wrong chunk cannot match the expected one.
     */
    private val apk = File.createTempFile("base", ".apk").apply { writeBytes(ByteArray(200_000) { (it % 251).toByte() }) }

    /**
     * sourceDir points at the temporary file, so the APK hashes and chunk probes below run over
     * bytes the test knows; the fixed Android id feeds the device anchor checked in
     * ensureIdentity.
     */
    @Before fun attach() {
        AndroidKeyStoreProvider.install()
        app.applicationInfo.sourceDir = apk.path
        Settings.Secure.putString(app.contentResolver, "android_id", "5f2c1d0e9a8b7c6d")
        plugin.onAttachedToEngine(binding)
        stopService() // the app's own VPN is not running
    }

    /**
     * Stopping the service again after detach means the next test does not start with this test's
     * VPN running.
     */
    @After fun detach() { plugin.onDetachedFromEngine(binding); stopService() }

    /**
     * Routes one call through the plugin's channel into a fresh Reply and waits up to 30 seconds,
     * so a handler that never answers fails the test instead of hanging it.
     */
    private fun call(method: String, args: Any? = null) = Reply().also { plugin.channel.invoke(method, args, it) }.await()
    /**
     * For methods that answer with a map; an error reply leaves value null, and the cast then
     * fails.
     */
    private fun map(method: String, args: Any? = null) = call(method, args).value as Map<*, *>
    /**
     * Lowercase hex, two digits per byte, which is the form the plugin uses for signingIdentity
     * and binarySha256.
     */
    private fun sha(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
    /**
     * Checks a raw r||s ECDSA signature (P1363 form, not DER) given as Base64 with flags 11, which
     * combine URL_SAFE, NO_WRAP and NO_PADDING.
     */
    private fun verifies(key: PublicKey, data: ByteArray, raw: String) =
        java.security.Signature.getInstance("SHA256withECDSAinP1363Format").run { initVerify(key); update(data); verify(Base64.decode(raw, 11)) }

    /**
     * Sets up three findings at once: a signing certificate the plugin does not expect, an
     * installed package named org.lsposed.manager, and the debuggable flag on the app.
     */
    @Test fun inspectIntegrity() {
        val signer = Signature("3082010a")
        val pm = shadowOf(app.packageManager)
        pm.getInternalMutablePackageInfo(app.packageName).signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signer)) }
        pm.installPackage(PackageInfo().apply { packageName = "org.lsposed.manager" })
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val result = map("inspectIntegrity")
        val signals = result["signals"] as List<*>
        assertTrue(signals.containsAll(listOf("APP_DEBUGGABLE", "APP_SIGNATURE_MISMATCH", "HOOKING_FRAMEWORK_DETECTED")))
        // The signals must come back already sorted.
        assertEquals(signals.map { it as String }.sorted(), signals)
        // signingIdentity is the hex SHA-256 of the certificate bytes, reported even when the
        // signature does not match.
        assertEquals(sha(signer.toByteArray()), result["signingIdentity"])
        assertEquals(sha(apk.readBytes()), result["binarySha256"])
        assertEquals("org.lsposed.manager", result["detectedPackage"])
        apk.writeBytes(ByteArray(10)) // a replaced APK is hashed again
        assertEquals(sha(ByteArray(10)), map("inspectIntegrity")["binarySha256"])
        apk.delete()
        // With the APK gone the hash cannot be read, and the plugin reports that under
        // COREX_KEYSTORE_ERROR, the same code attest and probeBinary use for their failures.
        assertEquals("COREX_KEYSTORE_ERROR", call("inspectIntegrity").code)
    }

    /**
     * With no VPN transport on the active network the plugin reports nothing.
     */
    @Test fun inspectRuntimeTools() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        assertEquals(emptyList<Any>(), call("inspectRuntimeTools").value)
        // Gives the active network a VPN transport owned by the given uid and returns the plugin's
        // list; -1 is the uid Android reports when it does not disclose the owner.
        fun vpn(owner: Int): Any? {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            caps.ownerUid = owner
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            return call("inspectRuntimeTools").value
        }
        // While the app's own VPN is stopped, an undisclosed owner counts as foreign, as does any
        // uid other than this app's.
        assertEquals(listOf("FOREIGN_VPN_ACTIVE"), vpn(-1))
        assertEquals(listOf("FOREIGN_VPN_ACTIVE"), vpn(Process.myUid() + 1))
        assertEquals(emptyList<Any>(), vpn(Process.myUid()))
        ServiceStarter.start() // the app's own VPN runs: an undisclosed owner is then this app
        assertEquals(emptyList<Any>(), vpn(-1))
    }

    /**
     * Calls the suspend stop in compiled form: stop gets the continuation directly and either
     * returns a value or returns COROUTINE_SUSPENDED and resumes it later; runBlocking waits for
     * either.
     */
    private fun stopService() = runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { CoreService.INSTANCE.stop(it) } }

    @Test fun openVpnSettings() {
        // The plugin is bound to the application context, not an activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from there.
        assertEquals("success null", call("openVpnSettings").toString())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_VPN_SETTINGS, intent.action)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test fun attest() {
        val challenge = ByteArray(32) { (it * 7).toByte() }
        val proof = "proof".toByteArray()
        val result = map("attest", mapOf("challenge" to challenge, "proof" to proof))
        assertEquals("hardware", result["status"])
        // Chain entries use Base64 flag 2, NO_WRAP with padding kept, unlike the unpadded URL-safe
        // fields of other replies.
        val chain = (result["certificateChain"] as List<*>).map {
            CertificateFactory.getInstance("X.509").generateCertificate(Base64.decode(it as String, 2).inputStream()) as X509Certificate
        }
        assertEquals(2, chain.size)
        chain[0].verify(chain[1].publicKey)
        // ISO-8859-1 maps each byte to one char, so searching the attestation extension's string
        // for the challenge's string is a byte-sequence search.
        val extension = String(chain[0].getExtensionValue("1.3.6.1.4.1.11129.2.1.17"), Charsets.ISO_8859_1)
        assertTrue(extension.contains(String(challenge, Charsets.ISO_8859_1)))
        assertTrue(verifies(chain[0].publicKey, proof, result["proofSignature"] as String))
        // The transient attestation key must be deleted once the call has answered.
        assertFalse(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("corex.device.attestation.transient.v1"))
        // A 31-byte challenge and an empty proof are both refused, and each error names its
        // reason.
        assertEquals("error COREX_KEYSTORE_ERROR: Attestation challenge must be 32 bytes", call("attest", mapOf("challenge" to ByteArray(31), "proof" to proof)).toString())
        assertEquals("error COREX_KEYSTORE_ERROR: Attestation proof is invalid", call("attest", mapOf("challenge" to challenge, "proof" to ByteArray(0))).toString())
    }

    @Test fun ensureIdentity() {
        val first = map("ensureIdentity")
        // A second call returns the same map, so existing keys are reused rather than generated
        // again.
        assertEquals(first, map("ensureIdentity"))
        // The anchor is SHA-256 over the Android id set in attach, the string app.milefen and the
        // string android, separated by NUL bytes; its 32 bytes encode to 43 unpadded URL-safe
        // characters.
        val anchor = MessageDigest.getInstance("SHA-256").digest("5f2c1d0e9a8b7c6d\u0000app.milefen\u0000android".toByteArray())
        assertEquals(Base64.encodeToString(anchor, 11), first["deviceAnchor"])
        for (key in listOf("requestPublicKey", "configPublicKey")) {
            val jwk = first[key] as Map<*, *>
            // Each key is an EC P-256 JWK; x and y are 32-byte coordinates, which Base64 without
            // padding writes as 43 characters (32 * 4 / 3 = 42.67, rounded up).
            assertEquals(listOf("EC", "P-256", 43, 43), listOf(jwk["kty"], jwk["crv"], (jwk["x"] as String).length, (jwk["y"] as String).length))
        }
        // Both keys report the software security level in this environment.
        assertEquals(listOf("software", "android", "corex.device.request.v1", "corex.device.config.v1"),
            listOf(first["keySecurityLevel"], first["platform"], first["signingKeyAlias"], first["configKeyAlias"]))
    }

    @Test fun sign() {
        val jwk = map("ensureIdentity")["requestPublicKey"] as Map<*, *>
        val signature = call("sign", "hello".toByteArray()).value as String
        // P-256 in P1363 form is 64 bytes (two 32-byte values), and 64 * 4 / 3 = 85.33 rounds up
        // to 86 unpadded characters.
        assertEquals(86, signature.length)
        val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }.getParameterSpec(ECParameterSpec::class.java)
        // BigInteger(1, bytes) reads the coordinate as unsigned big-endian, so a leading byte of
        // 0x80 or more does not make it negative.
        fun coordinate(name: String) = BigInteger(1, Base64.decode(jwk[name] as String, 11))
        val key = KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(ECPoint(coordinate("x"), coordinate("y")), params))
        assertTrue(verifies(key, "hello".toByteArray(), signature))
    }

    @Test fun deleteDeviceKeys() {
        val before = map("ensureIdentity")
        val prefs = app.getSharedPreferences("corex.config.key.v1", 0)
        // A dummy entry makes the emptiness check below meaningful; commit writes it synchronously
        // before the delete runs.
        prefs.edit().putString("iv", "x").commit()
        assertEquals("success null", call("deleteDeviceKeys").toString())
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        assertFalse(store.containsAlias("corex.device.request.v1") || store.containsAlias("corex.device.config.v1"))
        assertTrue(prefs.all.isEmpty())
        val after = map("ensureIdentity")
        // Deletion removes both aliases, so the next ensureIdentity must create new keys and both
        // public keys change.
        assertNotEquals(before["requestPublicKey"], after["requestPublicKey"])
        assertNotEquals(before["configPublicKey"], after["configPublicKey"])
    }

    /**
     * The base request asks for 65536-byte chunks of the 200000-byte APK, indices 3 then 0; each
     * test row overrides one field of it.
     */
    @Test fun probeBinary() {
        fun probe(vararg change: Pair<String, Any?>) = call("probeBinary",
            mapOf("algorithm" to "sha256-chunk-v1", "chunkSize" to 65536, "fileSize" to 200_000L, "indices" to listOf(3, 0)) + change)
        val bytes = apk.readBytes()
        // Chunk 3 starts at 3 * 65536 = 196608 and is the short last chunk of 3392 bytes; chunk 0
        // is the first 65536 bytes.
        val chunks = listOf(mapOf("index" to 3, "sha256" to sha(bytes.copyOfRange(196_608, 200_000))), mapOf("index" to 0, "sha256" to sha(bytes.copyOf(65536))))
        // The reply lists chunks in request order, 3 before 0, not sorted by index.
        assertEquals(mapOf("algorithm" to "sha256-chunk-v1", "fileSize" to 200_000L, "chunks" to chunks), probe().value)
        // 200000 bytes in 65536-byte chunks gives indices 0 to 3, so index 4 is out of range;
        // "Failed requirement." is Kotlin's default require message, used for the chunk size,
        // range and duplicate checks.
        for ((change, message) in listOf(
            ("algorithm" to "md5") to "Unsupported binary probe algorithm",
            ("chunkSize" to 65535) to "Failed requirement.",
            ("fileSize" to 199_999L) to "Installed APK size mismatch",
            ("indices" to listOf(4)) to "Failed requirement.",
            ("indices" to listOf(1, 1)) to "Failed requirement.",
            ("indices" to null) to "Binary probe indices are required",
        )) assertEquals("error COREX_KEYSTORE_ERROR: $message", probe(change).toString())
    }

    @Test fun unknownMethodAttachDetach() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Attaching registers a network callback with ConnectivityManager.
        assertTrue(plugin.networkCallback != null && plugin.networkCallback in cm.networkCallbacks)
        // A method the plugin does not know is answered as not implemented.
        assertTrue(call("unknownMethod").missing)
        plugin.onDetachedFromEngine(binding)
        // Detaching unregisters the callback and clears the channel's handler.
        assertTrue(cm.networkCallbacks.isEmpty())
        assertNull(plugin.channel.handler)
    }

    @Test fun reporters() = runBlocking {
        // Runs one reporter with a fresh Reply and waits for its value, since a reporter may
        // answer after it returns.
        suspend fun report(block: suspend (Reply) -> Unit) = Reply().also { block(it) }.await().value
        var heard = 0
        // The listener counts status notifications; exactly one is expected across the start and
        // the three reports that follow.
        StatusNotifier.setListener { heard++ }
        ServiceStarter.start()
        // StatusReporter kind 0 answers with a map whose state is START and whose active flag is
        // true while the service runs.
        val details = report { StatusReporter(0, it) } as Map<*, *>
        assertEquals(listOf("START", true), listOf(details["state"], details["active"]))
        assertEquals(ProtectionService.latestValue, report { DeferredReporter(1, it) })
        // Kind 1 reports the running state as START, a colon and a number.
        assertTrue((report { StatusReporter(1, it) } as String).matches(Regex("START:\\d+")))
        assertEquals(1, heard)
        stopService()
        // After stop, StatusReporter kind 2 answers an empty string and
        // ProtectionService.latestValue is reset to an empty map.
        assertEquals("", report { StatusReporter(2, it) })
        assertEquals(emptyMap<String, Any?>(), ProtectionService.latestValue)
        assertEquals("STOP", report { DeferredReporter(0, it) })
        // The number after STOP goes from 1 to 2 across the calls of kinds 2 and 7.
        assertEquals("STOP:1", report { DeferredReporter(2, it) })
        assertEquals("STOP:2", report { DeferredReporter(7, it) })
    }
}
