package coroutines

import kotlinx.coroutines.CoroutineScope

/** The query sent to the remote end that answered the start: its answer is the value it carried. */
class RemoteQuery(
    private val remote: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = remote
}
