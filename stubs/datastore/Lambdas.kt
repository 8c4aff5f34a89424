// Stands in for DataStoreImpl's compiled lambdas: StoreLambda kind 2 reads the state, kind 0 is the data flow's onStart; NotFinal is takeWhile { it !is Final }; CompletionLambda the onCompletion.
package datastore

class StoreLambda(private val store: DataStoreImpl, private val unused: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? = if (kind == 2) store.readState() else Unit
}

class NotFinal(private val kind: Int, private val unused: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(state: Any?): Any? = state !is Final
}

class CompletionLambda(private val store: DataStoreImpl, private val unused: Any?) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(collector: Any?, cause: Any?): Any? = Unit
}
