package app.milefen.integrity

import protection.ProtectionService
import protection.StatusNotifier
import imaging.ResultCallback

internal suspend fun StatusReporter(variant: Int, callback: ResultCallback) {
    when (variant) {
        0 -> {
            ProtectionService.refresh()
            callback.success(ProtectionService.latestValue)
        }
        1 -> {
            val token = ProtectionService.checkStatus()
            StatusNotifier.notifyChanged()
            // Listeners are notified before the callback receives the token.
            StatusNotifier.listener().onChanged()
            callback.success(token)
        }
        else -> {
            // Reset reports an empty string; no value is read back.
            ProtectionService.reset()
            callback.success("")
        }
    }
}
