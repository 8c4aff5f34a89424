/*
 * Value and continuation pass straight through, so the downstream result, a suspension marker
 * included, returns to the caller; a null collector makes emit throw.
 */
package app.tasks

import flows.Collector
import kotlin.coroutines.Continuation

/**
 * Wraps the downstream collector of a source that PluginAdapter collects (kind 3 for a Packet, 5 for a
 * ChannelSource): every value goes on to it unchanged.
 */
class CollectorAdapter(@JvmField val collector: Collector?, @JvmField val kind: Int) : Collector {
    override fun emit(value: Any?, continuation: Continuation<*>?): Any? = collector!!.emit(value, continuation)
}
