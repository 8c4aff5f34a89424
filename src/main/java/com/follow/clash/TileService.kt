package com.follow.clash

import android.service.quicksettings.Tile
import coroutines.RunState

/** The quick-settings tile: active while the VPN service runs. */
class TileService : android.service.quicksettings.TileService() {
    @Volatile var state: Int = Tile.STATE_UNAVAILABLE
        private set

    fun show(runState: RunState) {
        state = if (runState == RunState.START) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        qsTile?.let {
            it.state = state
            it.updateTile()
        }
    }
}
