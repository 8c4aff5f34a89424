// Stands in for kotlinx.coroutines' ChannelResult.Closed: a is the close cause.
package dc

class j_2(@JvmField val a: Throwable?) : k()
