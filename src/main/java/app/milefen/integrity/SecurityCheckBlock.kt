/*
 * Lets DeviceSecurityPlugin start the check as a coroutine body; invoke does not use its scope,
 * and the completion argument is accepted but never stored.
 */
package app.milefen.integrity

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/** The block DeviceSecurityPlugin launches: runs SecurityCheck(variant, result, plugin). */
class SecurityCheckBlock(
    private val result: MethodChannel.Result,
    private val plugin: DeviceSecurityPlugin,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = SecurityCheck(variant, result, plugin)
}
