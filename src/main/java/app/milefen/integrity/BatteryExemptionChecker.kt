/*
 * Asks PowerManager whether the app's own package ignores battery optimizations; before
 * Application.onCreate sets AppGlobals, or without a power service, the answer is false.
 */
package app.milefen.integrity

import android.content.Context
import android.os.PowerManager
import appstate.AppGlobals

/** Whether the app is exempt from battery optimizations. */
class BatteryExemptionChecker {
    companion object {
        @JvmStatic
        fun isExempt(): Boolean {
            val app = AppGlobals.application ?: return false
            val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return false
            return pm.isIgnoringBatteryOptimizations(app.packageName)
        }
    }
}
