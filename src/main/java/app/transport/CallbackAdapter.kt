/*
 * Each value, null included, goes out as a success; this adapter never reports an error.
 */
package app.transport

import events.EventSink

/** Forwards an observable state's changes to a Flutter event sink. */
class CallbackAdapter(@JvmField val sink: EventSink, @JvmField val kind: Int) {
    fun onChanged(value: Any?) {
        sink.success(value)
    }
}
