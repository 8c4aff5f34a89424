package sources

/** The host a service result is awaited on ([core.VpnHost.results]). */
typealias EventSource = core.VpnHost
