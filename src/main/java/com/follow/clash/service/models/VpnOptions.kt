package com.follow.clash.service.models

/** Options the VPN service is started with. */
data class VpnOptions(
    val enable: Boolean = true,
    val port: Int = 7890,
    val ipv6: Boolean = false,
    val dnsHijacking: Boolean = false,
    val allowBypass: Boolean = true,
    val systemProxy: Boolean = true,
    val bypassDomain: List<String> = emptyList(),
    val stack: String = "system",
    val routeAddress: List<String> = emptyList(),
)
