package coroutines

/** Whether the app's own VPN service runs. */
enum class VpnStatus { START, STOP }
