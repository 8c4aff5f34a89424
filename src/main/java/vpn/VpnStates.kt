/*
 * Process-wide volatile fields, written and read from different threads without a lock. Each read
 * sees the latest single write.
 */
package vpn

import com.follow.clash.service.models.VpnOptions
import core.VpnHost

/** What a start delay report needs: the options, the host the start is awaited on, and the timeout. */
object VpnStates {
    @JvmField @Volatile var options: VpnOptions? = null
    @JvmField @Volatile var host: VpnHost? = null
    @JvmField @Volatile var timeout: Long = 0L
}
