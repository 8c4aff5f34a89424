package com.follow.clash.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.tasks.MultiTaskContinuation
import kotlinx.coroutines.runBlocking
import starters.ServiceStartList

/** The app's plain proxy service (no tun device). */
class CommonService : Service() {
    /** The starters run at creation (MultiTaskContinuation task 6), in order. */
    @JvmField val starters = ServiceStartList()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate() {
        super.onCreate()
        runBlocking { (MultiTaskContinuation(this@CommonService, null, 6) as suspend (ServiceStartList) -> Unit)(starters) }
    }

    override fun onBind(intent: Intent?): IBinder = Binder()
}
