// Stands in for kotlinx.coroutines.flow.Flow / FlowCollector: the names are aliases of the real ones.
package flow

typealias DataFlow = kotlinx.coroutines.flow.Flow<Any?>
typealias FlowSink = kotlinx.coroutines.flow.FlowCollector<Any?>
