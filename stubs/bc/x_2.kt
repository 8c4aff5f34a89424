// Stands in for kotlinx.coroutines.CoroutineStart: it is the real one.
package bc

typealias x_2 = kotlinx.coroutines.CoroutineStart
