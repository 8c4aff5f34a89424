/*
 * Used as the FlowCollector that CoreBridge.collectFrom passes to the core's message flow, so each
 * collected message reaches the handle.
 */
package adapters

import bridge.CoreHandle
import kotlinx.coroutines.flow.FlowCollector

/** Hands each message of the core to its handle; a missing handle drops them. */
class SourceAdapter(private val handle: CoreHandle?, @JvmField val kind: Int) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        handle?.onMessage(value)
    }
}
