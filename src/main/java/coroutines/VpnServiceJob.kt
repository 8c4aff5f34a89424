/*
 * Runs one of five suspending jobs chosen by token, casting target to the type that job needs.
 * Tokens 0 and 3 deliver a delay to a continuation or a reporter, using -1 on failure. Token 1
 * starts the service. Token 2 and the default branch feed state or event flows into a
 * StateCollector.
 */
package coroutines

import android.app.Service
import android.os.Build
import com.follow.clash.TileService
import appstate.AppGlobals
import events.EventFlow
import foreground.ForegroundHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.withLock
import streams.EventStream
import tasks.StateCollector
import util.AppContext
import vpn.DelayReporter
import vpn.VpnStates

// token selects which job runs against target
suspend fun vpnServiceJob(
    token: Int,
    target: Any?,
): Any? {
    return when (token) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val continuation = target as CancellableContinuation<Long>
            val host = VpnTimeouts.connection()
            val outcome =
                runCatching {
                    coroutineScope(resumeWithTimeout(host, null, continuation, 3))
                }
            // If the block throws while the continuation is still active, it is resumed with -1 so
            // the caller is not left suspended.
            if (outcome.exceptionOrNull() != null && continuation.isActive) {
                continuation.resume(-1L)
            }
            Unit
        }

        1 -> {
            // Holding the mutex while checking for STOP stops concurrent callers from starting the
            // service twice. The context is rebuilt from the application before each start.
            ServiceStarter.mutex.withLock {
                if (ServiceStarter.state.value == RunState.STOP) {
                    ServiceStarter.context = AppContext.create(AppGlobals.application!!)
                    ServiceStarter.start()
                }
            }
            Unit
        }

        2 -> {
            ServiceStarter.prepare()
            ServiceStarter.state.collect(StateCollector(target as TileService, 1))
        }

        3 -> {
            val reporter = target as DelayReporter
            val options = VpnStates.options
            val host = VpnStates.host
            // If any of these holds, there is no start result to wait for. For example, on API
            // level 28 the reporter gets -1 at once.
            val skip =
                Build.VERSION.SDK_INT < 29 ||
                    VpnStates.timeout <= 0L ||
                    options == null ||
                    !options.enable ||
                    host == null

            if (skip) {
                reporter.report(-1.toLong())
                return Unit
            }

            val started =
                runCatching {
                    coroutineScope {
                        // Mask 1: the delay comes from RemoteQuery (mask 2 picked SuspendWorker's DataStore update, which fails on the holder).
                        waitForStartResult(host!!, 1)
                    }
                }

            // Any exception from the wait, including a failure message thrown by
            // waitForStartResult, becomes -1.
            val delay = if (started.isFailure) -1.toLong() else (started.getOrThrow() as Number).toLong()
            reporter.report(delay)
            Unit
        }

        else -> {
            val helper = target as ForegroundHelper
            val service: Service = helper.service
            // Core state events from the service are wrapped in a stream, mapped to notification
            // text and collected into the helper's StateCollector.
            val events = callbackFlow(coreStateEvents(5, {}, service, null))
            val stream = EventStream(events, 19)
            val updates = EventFlow(notificationText(helper, null, 11), stream)
            updates.collect(StateCollector(helper, 5))
            Unit
        }
    }
}
