package com.follow.clash.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** The app's plain proxy service (no tun device). */
class CommonService : Service() {
    override fun onBind(intent: Intent?): IBinder = Binder()
}
