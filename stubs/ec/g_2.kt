// Stands in for kotlinx.coroutines.flow.FlowCollector: it is the real one.
package ec

typealias g_2 = kotlinx.coroutines.flow.FlowCollector<Any?>
