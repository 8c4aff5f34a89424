package com.follow.clash.service.models

/** What the service's foreground notification shows. */
data class NotificationParams(
    val title: String = "",
    val stopText: String = "",
    val onlyStatisticsProxy: Boolean = false,
)
