// Stands in for kotlinx.coroutines.flow.StateFlow: it is the real one.
package ec

typealias z_2 = kotlinx.coroutines.flow.StateFlow<Any?>
