// Stands in for kotlinx.coroutines' Channel(capacity, onBufferOverflow) factory: it hands on to the real one.
package g7

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object e3_2 {
    @JvmStatic
    fun a(capacity: Int, overflow: BufferOverflow, mask: Int): Channel<Any?> = Channel(capacity, overflow)
}
