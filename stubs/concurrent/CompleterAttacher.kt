// Stands in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package concurrent

interface CompleterAttacher {
    fun attachCompleter(t: Completer): Any?
}
