// Stands in for DataStore's single-process store (DataStoreImpl): its data flow and updates run SuspendWorker kinds 1 and 2, its cache keeps versioned states, and the file is read and written by androidx.datastore's own preferences store.
package k1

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

class e0_2(produceFile: () -> File, @JvmField val Z: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())) : DataStore<Preferences> {
    private val file: DataStore<Preferences> = PreferenceDataStoreFactory.create(scope = Z, produceFile = produceFile)

    @JvmField val f0 = InMemoryCache()

    @JvmField val j0 = SimpleActor(Z, this)

    @Suppress("UNCHECKED_CAST")
    override val data: Flow<Preferences> = flow { SuspendWorker(this@e0_2).invoke(this as FlowCollector<Any?>) }

    /** Also the target of androidx.datastore.preferences.core.edit. */
    override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences =
        coroutineScope { SuspendWorker(this@e0_2, ub.p_2 { transform(it as Preferences) }).invoke(this) } as Preferences

    suspend fun readState(): y0_2 {
        val current = f0.g()
        if (current is c_2) return current
        return try {
            val value = file.data.first()
            c_2(value, value.hashCode(), 0).also { f0.Y.value = it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            r0_2(e).also { f0.Y.value = it }
        }
    }

    suspend fun handle(message: q0_2) {
        try {
            val current = readState()
            if (current is r0_2) throw current.b
            val old = (current as c_2).b
            val updated = file.updateData { message.transform.block(it) as Preferences }
            if (updated != old) f0.Y.value = c_2(updated, updated.hashCode(), current.priority + 1)
            message.ack.complete(updated)
        } catch (e: Throwable) {
            message.ack.completeExceptionally(e)
        }
    }
}

/** DataStore's in-memory cache: Y the state flow, g its current state. */
class InMemoryCache {
    @JvmField val Y = MutableStateFlow<Any?>(z0)

    fun g(): y0_2 = Y.value as y0_2
}

/** DataStore's SimpleActor: Y its scope, b0 its queue, c0 the count of queued messages. */
class SimpleActor(@JvmField val Y: CoroutineScope, private val store: e0_2) {
    @JvmField val b0 = Channel<Any?>(Channel.UNLIMITED)

    @JvmField val c0 = AtomicInteger(0)

    // As DataStore's SimpleActor: when the store's scope ends, its queue closes with the scope's cause.
    init { Y.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { b0.close(it) } }

    suspend fun consume() {
        do {
            store.handle(b0.receive() as q0_2)
        } while (c0.decrementAndGet() != 0)
    }
}
