// Stands in for kotlinx.coroutines' ChannelResult.Failed.
package dc

open class k
