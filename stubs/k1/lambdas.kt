// Stands in for DataStore's compiled lambdas: m_2 kind 2 reads the state, kind 0 is the data flow's onStart; n_2 is takeWhile { it !is Final }; o_2 the onCompletion.
package k1

class m_2(private val store: e0_2, private val unused: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? = if (kind == 2) store.readState() else Unit
}

class n_2(private val kind: Int, private val unused: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(state: Any?): Any? = state !is p0_2
}

class o_2(private val store: e0_2, private val unused: Any?) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(collector: Any?, cause: Any?): Any? = Unit
}
