/*
 * Launches in the app scope the job that feeds the core's events to this starter's
 * ForegroundHelper, and keeps that job so stop can cancel it. started is set before the launch, so
 * it reads true even before the job runs.
 */
package starters

import android.app.Service
import coroutines.vpnServiceJob
import dispatchers.Scopes
import foreground.ForegroundHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The first of the three starters a service runs at creation: the service's foreground notification follows the core's events (vpnServiceJob 4) until [stop]. */
class FirstServiceStarter(@JvmField val service: Service) {
    @Volatile @JvmField var started = false
    @JvmField val foreground = ForegroundHelper(service)
    /**
     * Null until start runs, so stop before start does nothing.
     */
    @Volatile private var job: Job? = null

    fun start() {
        started = true
        job = Scopes.APP.launch { vpnServiceJob(4, foreground) }
    }

    /** When the service is destroyed. */
    fun stop() { job?.cancel() }
}
