/*
 * Each time the tile starts listening, a job is launched on the app scope and kept, and it is
 * cancelled when listening stops; show keeps its mapped state even while no tile is bound.
 */
package com.follow.clash

import android.service.quicksettings.Tile
import coroutines.RunState
import coroutines.vpnServiceJob
import dispatchers.Scopes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The quick-settings tile: active while the VPN service runs; it follows the run state while it listens (vpnServiceJob 2). */
class TileService : android.service.quicksettings.TileService() {
    @Volatile var state: Int = Tile.STATE_UNAVAILABLE
        private set
    @Volatile private var job: Job? = null

    fun show(runState: RunState) {
        // Any state but START shows inactive; until the first show, state stays unavailable.
        state = if (runState == RunState.START) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        qsTile?.let {
            it.state = state
            it.updateTile()
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        job = Scopes.APP.launch { vpnServiceJob(2, this@TileService) }
    }

    override fun onStopListening() {
        job?.cancel()
        super.onStopListening()
    }
}
