package coroutines

/** The VPN service's run state as the tile and the starter see it. */
enum class RunState { START, STOP }
