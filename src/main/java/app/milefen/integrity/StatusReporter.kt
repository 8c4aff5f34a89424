/*
 * Handles a Flutter method-channel call on ProtectionService by variant: 0 refreshes and returns
 * latestValue, 1 returns checkStatus after notifying StatusNotifier and its listener, and any
 * other variant resets and returns an empty string.
 */
package app.milefen.integrity

import protection.ProtectionService
import protection.StatusNotifier
import io.flutter.plugin.common.MethodChannel

internal suspend fun StatusReporter(variant: Int, callback: MethodChannel.Result) {
    when (variant) {
        0 -> {
            ProtectionService.refresh()
            callback.success(ProtectionService.latestValue)
        }
        1 -> {
            val token = ProtectionService.checkStatus()
            StatusNotifier.notifyChanged()
            StatusNotifier.listener().onChanged()
            callback.success(token)
        }
        else -> {
            ProtectionService.reset()
            callback.success("")
        }
    }
}
