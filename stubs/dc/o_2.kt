// Stands in for kotlinx.coroutines' ClosedSendChannelException: it is the real one.
package dc

typealias o_2 = kotlinx.coroutines.channels.ClosedSendChannelException
