package com.follow.clash.service

import android.content.Intent
import android.os.IBinder

/** The app's VPN service. */
class VpnService : android.net.VpnService() {
    override fun onBind(intent: Intent?): IBinder? = super.onBind(intent)
}
