/*
 * Implements one suspending function object whose constructor picks a branch: producing a flow
 * through a channel, reading and updating a store through its write actor, waiting for a holder's
 * first non-null result, forwarding broadcasts or window layout changes into a producer until it
 * closes, and replying to method-channel calls. The invoke entry point casts its receiver and the
 * stored first, second and extra slots to the types each branch expects. The constructor used and
 * the receiver passed at call time must therefore match the chosen kind, or a ClassCastException
 * follows.
 */
package app.service.coroutines

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.window.layout.WindowInfoTrackerImpl
import broadcasts.BroadcastActions
import broadcasts.ForwardingReceiver
import broadcasts.UnregisterReceiver
import app.tasks.MultiTaskContinuation
import com.follow.clash.service.models.NotificationParams
import datastore.CompletionLambda
import datastore.Data
import datastore.DataStoreImpl
import datastore.Final
import datastore.Message
import datastore.NotFinal
import datastore.ReadException
import datastore.State
import datastore.StoreLambda
import datastore.UnInitialized
import flows.ChannelFlowBuilder
import flows.LaunchedBlock
import flows.MapFlow
import flows.OnCompletionFlow
import flows.OperatorFlow
import flows.ProducerCoroutine
import flows.ThrowingCollector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lambdas.RemoveLayoutCallback
import lambdas.SendingConsumer
import scope.ConfigHolder

/**
 * Several suspending blocks sharing one class; [kind] selects which one runs.
 */
class SuspendWorker private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val extra: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Kind 2 (update) keeps the store in first and the transform in second.
     */
    constructor(store: DataStoreImpl, transform: suspend (Any?) -> Any?) : this(2, store, transform, null)

    /**
     * Kind 1 (emitData) keeps the store in second and leaves first null.
     */
    constructor(store: DataStoreImpl) : this(1, null, store, null)

    /**
     * The caller must pass slots of the types the chosen branch casts to.
     */
    constructor(kind: Int, first: Any?, second: Any?) : this(kind, first, second, null)

    /**
     * Kind 6 keeps the result in extra so readProfile can reply after reading.
     */
    constructor(result: MethodChannel.Result, activity: Activity, uri: Uri) : this(6, activity, uri, result)

    /**
     * Used with kinds 3 and 4, which read the holder from first and their parameters from second.
     */
    constructor(holder: v5.StartResultHolder, second: Any?, kind: Int) : this(kind, holder, second, null)

    /**
     * Any kind outside 0 to 7 falls through to trackLayout, so an unrecognised kind fails at a
     * cast unless its slots happen to fit.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> collectProduced(receiver as CoroutineScope)
        1 -> emitData(receiver as FlowCollector<Any?>)
        2 -> update(receiver as CoroutineScope)
        3 -> awaitHandler()
        4 -> awaitNotification()
        5 -> listenBroadcasts(receiver as ProducerCoroutine)
        6 -> readProfile()
        7 -> replyAfterCall()
        else -> trackLayout(receiver as ProducerCoroutine)
    }

    // Produces the flow into a channel and forwards every element to the collector.
    private suspend fun collectProduced(scope: CoroutineScope): Any? {
        val collector = first as FlowCollector<Any?>
        val flow = second as ChannelFlowBuilder
        // Any capacity other than -3 goes to Channel unchanged, and the overflow policy comes from
        // the builder.
        val capacity = if (flow.capacity == -3) Channel.BUFFERED else flow.capacity
        val channel = Channel<Any?>(capacity, flow.onBufferOverflow)
        val combined = scope.coroutineContext + flow.context
        val dispatcher = Dispatchers.Default
        // Dispatchers.Default is added only when the merged context has no interceptor, so a
        // dispatcher already in the scope or flow context is kept for producing.
        val context = if (combined != dispatcher && combined[ContinuationInterceptor] == null) combined + dispatcher else combined
        val producer = ProducerCoroutine(context, channel)
        // ATOMIC start makes the producer block begin even if the context is cancelled before it
        // is dispatched.
        producer.start(CoroutineStart.ATOMIC, producer, LaunchedBlock(flow, null, 0))
        // emitAll keeps receiving from the queue until the producer closes it, so this call
        // suspends for the whole flow.
        collector.emitAll(producer.queue)
        return Unit
    }

    // Emits the current stored value, then every later update.
    private suspend fun emitData(collector: FlowCollector<Any?>): Any? {
        val store = second as DataStoreImpl
        // The current state is read inside the store's own scope context, not the collector's.
        val state = withContext(store.scope.coroutineContext, StoreLambda(store, null, 2) as suspend CoroutineScope.() -> Any?) as State
        // Only Data emits before subscribing. A read error is rethrown, and Final ends the flow
        // without emitting anything.
        when (state) {
            is Data -> collector.emit(state.value)
            is UnInitialized -> {
                error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                return null
            }
            is ReadException -> throw state.readException
            is Final -> return Unit
        }
        // Later values come from the in-memory cache flow, wrapped in operators that are given the
        // state just read, with a completion step bound to the store.
        val updates = OnCompletionFlow(
            MapFlow(
                OperatorFlow(
                    OperatorFlow(
                        OperatorFlow(StoreLambda(store, null, 0), store.inMemoryCache.flow),
                        NotFinal(2, null),
                        22,
                    ),
                    MultiTaskContinuation(state, null, 1),
                    21,
                ),
                28,
            ),
            CompletionLambda(store, null),
        )
        if (collector is ThrowingCollector) {
            throw collector.e
        }
        // Collection suspends for as long as the update flow keeps running.
        updates.collect(collector)
        return Unit
    }

    // Queues an update message for the store and waits for its result.
    private suspend fun update(scope: CoroutineScope): Any? {
        val store = first as DataStoreImpl
        val ack = CompletableDeferred<Any?>()
        // The message carries the transform, the ack the actor completes, the cache's current
        // state and the caller's context.
        val message = Message.Update(second as suspend (Any?) -> Any?, ack, store.inMemoryCache.currentState, scope.coroutineContext)
        val actor = store.writeActor
        val sent = actor.messageQueue.trySend(message)
        // A closed queue rethrows its close cause, or a ClosedSendChannelException if it closed
        // without one.
        if (sent.isClosed) {
            throw sent.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        if (sent.isFailure) {
            error("Check failed.")
            return null
        }
        // Only the sender that finds the counter at zero launches the actor block. While the
        // counter is above zero, queued messages are left to the block already launched.
        if (actor.remainingMessages.getAndIncrement() == 0) {
            actor.scope.launch(block = LaunchedBlock(actor, null, 6) as suspend CoroutineScope.() -> Unit)
        }
        // Suspends until the ack completes, returning its value or throwing its failure.
        return ack.await()
    }

    /**
     * Waits for the holder's first non-null pair, runs the follow-up on Dispatchers.Default with
     * its first component, and returns that output. A null first component or a null output
     * throws, using the pair's second component as the message.
     */
    private suspend fun awaitHandler(): Any? {
        val holder = first as v5.StartResultHolder
        val response = holder.latest.filterNotNull().first() as Pair<*, *>
        val value = response.first
        if (value != null) {
            val out = withContext(Dispatchers.Default, MultiTaskContinuation(2, value, second as ConfigHolder, null) as suspend CoroutineScope.() -> Any?)
            if (out != null) {
                return out
            }
        }
        throw Exception(response.second as String)
    }

    /**
     * Same path as awaitHandler but with notification parameters; a pair such as (null, "reason")
     * throws Exception("reason").
     */
    private suspend fun awaitNotification(): Any? {
        val holder = first as v5.StartResultHolder
        val response = holder.latest.filterNotNull().first() as Pair<*, *>
        val value = response.first
        if (value != null) {
            val out = withContext(Dispatchers.Default, MultiTaskContinuation(3, value, second as NotificationParams, null) as suspend CoroutineScope.() -> Any?)
            if (out != null) {
                return out
            }
        }
        throw Exception(response.second as String)
    }

    // Forwards matching broadcasts until the channel closes.
    private suspend fun listenBroadcasts(producer: ProducerCoroutine): Any? {
        val context = second as Context
        val filter = IntentFilter()
        (first as BroadcastActions).addTo(filter)
        val receiver = ForwardingReceiver(producer, 2)
        // API 33 and later take an explicit export flag, and here the receiver is registered as
        // not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        // Suspends until the producer channel closes, then unregisters the receiver.
        producer.awaitClose(UnregisterReceiver(context, receiver, 1))
        return Unit
    }

    private suspend fun readProfile(): Any? {
        val result = extra as MethodChannel.Result
        try {
            // Reading runs on Dispatchers.IO. Any exception, including a failed cast of the output
            // to ByteArray, becomes a CX_FILE_INVALID error reply.
            val bytes = withContext(Dispatchers.IO, MultiTaskContinuation(first as Activity, second as Uri, null, 4) as suspend CoroutineScope.() -> Any?)
            result.success(bytes as ByteArray)
        } catch (e: Exception) {
            result.error("CX_FILE_INVALID", "Cannot read this profile", null)
        }
        return Unit
    }

    private suspend fun replyAfterCall(): Any? {
        val arguments = (first as MethodCall).arguments
        // Non-numeric or null arguments become 0, and a Double such as 1500.7 truncates to 1500.
        val number = arguments as? Number
        val millis = number?.toLong() ?: 0L
        val result = second as MethodChannel.Result
        result.success(u5.e0_2.a.g(millis))
        return Unit
    }

    // Registers a layout listener for the activity until the channel closes.
    private suspend fun trackLayout(producer: ProducerCoroutine): Any? {
        val tracker = first as WindowInfoTrackerImpl
        val listener = SendingConsumer(producer, 3)
        // Runnable::run as the executor runs each callback directly on whatever thread the backend
        // uses.
        tracker.windowBackend.registerLayoutChangeCallback(second as Activity, Runnable::run, listener)
        // When the channel closes, the listener is removed from the tracker's backend.
        producer.awaitClose(RemoveLayoutCallback(tracker, listener, 1))
        return Unit
    }
}
