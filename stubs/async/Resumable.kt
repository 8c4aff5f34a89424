// Stands in for kotlin.coroutines.Continuation under its renamed name: it is the real one.
package async

typealias Resumable = kotlin.coroutines.Continuation<*>
