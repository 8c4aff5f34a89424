/*
 * Same lifecycle as CommonService, on the platform's VpnService: starters run as task 7 before the
 * binder exists, and the first starter stops on destroy.
 */
package com.follow.clash.service

import android.content.Intent
import android.os.IBinder
import app.tasks.MultiTaskContinuation
import events.ServiceEventSink
import kotlinx.coroutines.runBlocking
import starters.ServiceStartList

/** The app's VPN service. */
class VpnService : android.net.VpnService() {
    /** The starters run at creation (MultiTaskContinuation task 7), in order. */
    @JvmField val starters = ServiceStartList()
    /** What binding hands the app: its commands, notifications and registration act on this service. */
    lateinit var sink: ServiceEventSink

    @Suppress("UNCHECKED_CAST")
    override fun onCreate() {
        super.onCreate()
        // onCreate waits here until every starter has run, so the sink below is built only after
        // they finish.
        runBlocking { (MultiTaskContinuation(this@VpnService, null, 7) as suspend (ServiceStartList) -> Unit)(starters) }
        sink = ServiceEventSink(this, starters.first.foreground)
    }

    override fun onBind(intent: Intent?): IBinder = sink

    override fun onDestroy() {
        // The first starter is stopped before the platform's own onDestroy runs.
        starters.first.stop()
        super.onDestroy()
    }
}
