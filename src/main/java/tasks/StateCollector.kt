/*
 * Routes each emitted value by kind. Kind 1 casts the target to TileService and the value to
 * RunState. Every other kind treats the target as a ForegroundHelper and posts the value's
 * toString, so a null value shows as "null".
 */
package tasks

import com.follow.clash.TileService
import coroutines.RunState
import foreground.ForegroundHelper
import kotlinx.coroutines.flow.FlowCollector

/** Kind 1: the tile follows each run state. Kind 5: the foreground notification shows each text. */
class StateCollector(private val target: Any, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> (target as TileService).show(value as RunState)
            else -> (target as ForegroundHelper).notify(value.toString())
        }
    }
}
