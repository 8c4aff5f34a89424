// Stands in for kotlinx.coroutines.CoroutineScope: it is the real one.
package bc

typealias v_2 = kotlinx.coroutines.CoroutineScope
