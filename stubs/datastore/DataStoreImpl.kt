// Stands in for DataStore's single-process store DataStoreImpl: its data flow and updates run SuspendWorker kinds 1 and 2, its cache keeps versioned states, and the file is read and written by androidx.datastore's own preferences store.
package datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.service.coroutines.SuspendWorker
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class DataStoreImpl(produceFile: () -> File, @JvmField val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())) : DataStore<Preferences> {
    private val file: DataStore<Preferences> = PreferenceDataStoreFactory.create(scope = scope, produceFile = produceFile)

    @JvmField val inMemoryCache = DataStoreInMemoryCache()

    @JvmField val writeActor = SimpleActor(scope, this)

    @Suppress("UNCHECKED_CAST")
    override val data: Flow<Preferences> = flow { SuspendWorker(this@DataStoreImpl).invoke(this as FlowCollector<Any?>) }

    /** Also the target of androidx.datastore.preferences.core.edit. */
    override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences =
        coroutineScope { SuspendWorker(this@DataStoreImpl) { transform(it as Preferences) }.invoke(this) } as Preferences

    suspend fun readState(): State {
        val current = inMemoryCache.currentState
        if (current is Data) return current
        return try {
            val value = file.data.first()
            Data(value, value.hashCode(), 0).also { inMemoryCache.flow.value = it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ReadException(e).also { inMemoryCache.flow.value = it }
        }
    }

    suspend fun handle(message: Message.Update) {
        try {
            val current = readState()
            if (current is ReadException) throw current.readException
            // DataStore first checks that Data.hashCode still matches the value and throws if it
            // was mutated; this stub does not.
            val old = (current as Data).value
            // DataStore runs the transform with withContext(message.callerContext); here it runs
            // in the store's context.
            val updated = file.updateData { message.transform(it) as Preferences }
            if (updated != old) inMemoryCache.flow.value = Data(updated, updated.hashCode(), current.version + 1)
            message.ack.complete(updated)
        } catch (e: Throwable) {
            message.ack.completeExceptionally(e)
        }
    }
}

/** DataStore's in-memory cache: the state flow and its current state. */
class DataStoreInMemoryCache {
    @JvmField val flow = MutableStateFlow<Any?>(UnInitialized)

    val currentState: State get() = flow.value as State
}

/** DataStore's SimpleActor: its scope, its message queue and the count of queued messages. */
class SimpleActor(@JvmField val scope: CoroutineScope, private val store: DataStoreImpl) {
    @JvmField val messageQueue = Channel<Any?>(Channel.UNLIMITED)

    @JvmField val remainingMessages = AtomicInteger(0)

    // As DataStore's SimpleActor: when the store's scope ends, its queue closes with the scope's cause.
    init { scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { messageQueue.close(it) } }

    /**
     * DataStore's SimpleActor calls scope.ensureActive before each message; this loop does not.
     */
    suspend fun consume() {
        do {
            store.handle(messageQueue.receive() as Message.Update)
        } while (remainingMessages.decrementAndGet() != 0)
    }
}
