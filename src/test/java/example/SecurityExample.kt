/*
 * Runs a device-security Flutter plugin outside a real engine. It first fills in the device
 * details that the plugin reads: a keystore provider, a signer, an APK file and an ANDROID_ID. It
 * then attaches the plugin and sends each configured method call through the plugin's channel. For
 * each call it blocks on the reply and prints it, and it detaches the plugin at the end.
 */
package example

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import android.util.Base64
import app.milefen.integrity.DeviceSecurityPlugin
import app.milefen.integrity.Reply
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import keystore.AndroidKeyStoreProvider
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Does the Flutter engine's part: attaches DeviceSecurityPlugin on "app.milefen/security", sends the calls of the
 * system property "calls" (method or method=JSON arguments, separated by ';'; a string "b64:..." is a byte array),
 * prints each reply and detaches.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The device's parts: its keystore provider, an installed APK file, its signer and ANDROID_ID.
        AndroidKeyStoreProvider.install()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // A signer is installed only when the package has none, so signing data the environment
        // already provides is kept.
        if (info.signingInfo == null) info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a"))) }
        val apk = File(app.applicationInfo.sourceDir ?: "")
        // Writes a 200_000-byte file when no APK exists, matching the probeBinary call in DEFAULT.
        // With 65536-byte chunks that file has chunks 0 to 3, and chunk 3 holds the last 3392
        // bytes.
        if (!apk.isFile) app.applicationInfo.sourceDir = File.createTempFile("base", ".apk").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }.path
        if (Settings.Secure.getString(app.contentResolver, "android_id") == null) Settings.Secure.putString(app.contentResolver, "android_id", "5f2c1d0e9a8b7c6d")
        val binding = FlutterPlugin.FlutterPluginBinding(app, object : BinaryMessenger {})
        val plugin = DeviceSecurityPlugin()
        plugin.onAttachedToEngine(binding)
        // A missing or blank "calls" property falls back to DEFAULT.
        val calls = System.getProperty("calls")?.takeIf { it.isNotBlank() } ?: DEFAULT
        for (call in calls.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val method = call.substringBefore('=').trim()
            // Only the first '=' separates the method from its arguments, so '=' padding inside
            // base64 strings stays in the JSON.
            val arguments = if ('=' in call) convert(JSONTokener(call.substringAfter('=')).nextValue()) else null
            val reply = Reply()
            plugin.channel.invoke(method, arguments, reply)
            // await blocks until the plugin answers, so the calls run strictly one after another.
            println("$method -> ${reply.await()}")
        }
        plugin.onDetachedFromEngine(binding)
    }

    /**
     * Turns parsed JSON into plain Kotlin values. JSONObject.NULL becomes null, objects become
     * maps, arrays become lists, and strings prefixed "b64:" are decoded into byte arrays with
     * flag 0.
     */
    private fun convert(v: Any?): Any? = when (v) {
        JSONObject.NULL -> null
        is JSONObject -> v.keys().asSequence().associateWith { convert(v.get(it)) }
        is JSONArray -> (0 until v.length()).map { convert(v.get(it)) }
        is String -> if (v.startsWith("b64:")) Base64.decode(v.substring(4), 0) else v
        else -> v
    }

    companion object {
        const val DEFAULT = "inspectIntegrity;inspectRuntimeTools;openVpnSettings;" +
            "attest={\"challenge\":\"b64:AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8=\",\"proof\":\"b64:aGVsbG8=\"};" +
            "ensureIdentity;sign=\"b64:aGVsbG8=\";" +
            "probeBinary={\"algorithm\":\"sha256-chunk-v1\",\"chunkSize\":65536,\"fileSize\":200000,\"indices\":[0,3]};" +
            "deleteDeviceKeys;unknownMethod"
    }
}
