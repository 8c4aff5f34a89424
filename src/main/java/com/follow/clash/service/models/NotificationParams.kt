package com.follow.clash.service.models

/**
 * What the VPN service's foreground notification shows.
 */
data class NotificationParams(
    val title: String = "FlClash",
    val stopText: String = "STOP",
    val onlyStatisticsProxy: Boolean = false,
)
