/*
 * Answers a Flutter method-channel call with one ProtectionService value picked by variant: 0
 * fetchState, 1 fetchDetails, otherwise checkStatus.
 */
package app.milefen.integrity

import protection.ProtectionService
import io.flutter.plugin.common.MethodChannel

internal suspend fun DeferredReporter(variant: Int, callback: MethodChannel.Result) {
    when (variant) {
        0 -> callback.success(ProtectionService.fetchState())
        1 -> callback.success(ProtectionService.fetchDetails())
        else -> callback.success(ProtectionService.checkStatus())
    }
}
