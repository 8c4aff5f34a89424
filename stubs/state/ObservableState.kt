// Stands in for an observable state holder (value kept in a kotlinx MutableStateFlow, one change listener).
package state

import app.transport.CallbackAdapter
import flow.FlowSink
import kotlinx.coroutines.flow.MutableStateFlow

class ObservableState(initial: Any?) {
    @JvmField val flow = MutableStateFlow(initial)
    @JvmField var listener: CallbackAdapter? = null

    var value: Any?
        get() = flow.value
        set(v) { flow.value = v; notifyChanged() }

    fun notifyChanged() {
        listener?.onChanged(flow.value)
    }

    suspend fun collect(collector: FlowSink) {
        flow.collect(collector)
    }
}
