// Stands in for a compiled awaitClose block (kind 1): removes the layout listener from the tracker's backend.
package lambdas

import androidx.window.layout.WindowInfoTrackerImpl
import java.util.function.Consumer

class RemoveLayoutCallback(private val tracker: WindowInfoTrackerImpl, private val listener: Consumer<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        tracker.windowBackend.unregisterLayoutChangeCallback(listener)
    }
}
