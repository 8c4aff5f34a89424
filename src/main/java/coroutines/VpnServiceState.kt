/*
 * markStarted and markStopped write both fields; because markStarted sets the time before the
 * status, a reader that sees START also sees that start's time.
 */
package coroutines

/** The app's own VPN service state, read by the security plug-in to tell its VPN from a foreign one. */
object VpnServiceState {
    /** A readable state cell; a() reads the current status. */
    class Cell(@Volatile @JvmField var value: VpnStatus) {
        fun a(): VpnStatus = value
    }

    @JvmField val state = Cell(VpnStatus.STOP)

    /** Start time in ms of the running service; 0 when it is not running. */
    @JvmField @Volatile var startedAt: Long = 0L

    @JvmStatic fun markStarted() { startedAt = System.currentTimeMillis(); state.value = VpnStatus.START }

    /**
     * Stopping clears the status first and the time after.
     */
    @JvmStatic fun markStopped() { state.value = VpnStatus.STOP; startedAt = 0L }
}
