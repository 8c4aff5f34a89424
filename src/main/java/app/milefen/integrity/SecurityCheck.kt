/*
 * Runs device-integrity checks for a Flutter method-channel call and replies with a result or a
 * channel error. Variant 0 builds a map from a probe capped at 8 s, the signature check, violation
 * collection, the APK digest and a hooking-package lookup. Any other variant returns only a
 * foreign-VPN finding as a list.
 */
package app.milefen.integrity

import io.flutter.plugin.common.MethodChannel
import coroutines.DispatchContinuation

internal suspend fun SecurityCheck(
    variant: Int,
    callback: MethodChannel.Result,
    checker: DeviceSecurityPlugin,
) {
    when (variant) {
        0 -> runCatching {
            // The probe gets at most 8 s; a timeout counts as not confirmed.
            @Suppress("UNCHECKED_CAST")
            val vpnStateKnown = kotlinx.coroutines.withTimeoutOrNull(
                8000L,
                DispatchContinuation(2, null, 9) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean?,
            ) == true
            // This runs before collectIntegrityViolations because identity.signatureValid is one
            // of its inputs.
            val identity = DeviceSecurityPlugin.verifyAppSignature(checker)
            // vpnStateKnown is false when the probe times out or returns null.
            val integrityViolations = DeviceSecurityPlugin.collectIntegrityViolations(checker, identity.signatureValid, vpnStateKnown)
            val digest = DeviceSecurityPlugin.computeApkDigest(checker)
            // detectedPackage holds findInstalledPackage's result for the HookingFrameworkPackages
            // list.
            mapOf(
                "signals" to integrityViolations,
                "signingIdentity" to identity.signingIdentity,
                "binarySha256" to digest,
                "detectedPackage" to checker.findInstalledPackage(DeviceSecurityPlugin.HookingFrameworkPackages),
            )
        }.also { result ->
            result.getOrNull()?.let(callback::success)
            // Only one reply is sent, because a Result holds either a value or an exception, never
            // both.
            result.exceptionOrNull()?.let {
                callback.error("COREX_KEYSTORE_ERROR", it.message, null)
            }
        }
        else -> runCatching {
            // The probe gets at most 3 s; a timeout counts as not confirmed.
            @Suppress("UNCHECKED_CAST")
            val vpnStateKnown = kotlinx.coroutines.withTimeoutOrNull(
                3000L,
                DispatchContinuation(2, null, 10) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean?,
            ) == true
            val violations = mutableListOf<String>()
            // A null finding adds nothing, so the reply is an empty list when no foreign VPN is
            // reported.
            checker.detectForeignVpn(vpnStateKnown)?.let { violations.add(it) }
            violations
        }.also { outcome ->
            outcome.getOrNull()?.let(callback::success)
            // Failures here use their own error code, distinct from variant 0's.
            outcome.exceptionOrNull()?.let {
                callback.error("COREX_RUNTIME_SECURITY_ERROR", it.message, null)
            }
        }
    }
}
