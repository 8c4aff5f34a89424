// Stands in for kotlinx.coroutines' Channel as SimpleActor's message queue: p is trySend, answering Unit, a dc.j_2 when closed or a dc.k on another failure (ChannelResult).
package dc

import kotlinx.coroutines.channels.Channel

class e_2(@JvmField val ch: Channel<Any?> = Channel(Channel.UNLIMITED)) {
    fun p(element: Any?): Any? {
        val r = ch.trySend(element)
        return when {
            r.isSuccess -> Unit
            r.isClosed -> j_2(r.exceptionOrNull())
            else -> k()
        }
    }
}
