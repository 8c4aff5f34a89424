/*
 * Two suspend blocks share one class, told apart by the constructor that built them. Variant 0
 * holds a core handle in captured and collects from it through a SourceAdapter and
 * CoreBridge.collectFrom. Variant 1 holds a Collector and emits Empty.INSTANCE to it, first after
 * a zero delay and then after each one-second delay. invoke builds a fresh instance with create
 * and starts it with Empty.INSTANCE, and resumeWith moves on by label each time a delay, emit or
 * collect call resumes it.
 */
package coroutines

import adapters.SourceAdapter
import bridge.CoreHandle
import core.Empty
import errors.Errors
import flows.Collector
import functions.Func2
import lambdas.SuspendBlock
import kotlinx.coroutines.CoroutineScope
import runtime.Tasks
import signals.SuspendMarker
import util.ResultChecks
import kotlin.coroutines.Continuation

/** Suspend block that either collects from the core ([variant] 0) or emits a tick every second ([variant] 1). */
class PollingContinuation : SuspendBlock, Func2 {

    /**
     * Resume point. Variant 0 uses 0 and 1. Variant 1 uses 0 before the first delay, 1 after it, 2
     * after an emit and 3 after a one-second delay.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val variant: Int

    @JvmField
    var captured: Any? = null

    /**
     * Builds a variant 0 block around a handle, which create copies into each new instance.
     */
    constructor(captured: Any?, completion: Continuation<*>?) : super(2, completion) {
        variant = 0
        this.captured = captured
    }

    /**
     * Builds a variant 1 block. captured stays null until create stores the collector in it.
     */
    constructor(arity: Int, completion: Continuation<*>?) : super(arity, completion) {
        variant = 1
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        when (variant) {
            0 -> return (create(o as CoroutineScope?, o1 as Continuation<*>?) as PollingContinuation).resumeWith(Empty.INSTANCE)
            else -> return (create(o as Collector?, o1 as Continuation<*>?) as PollingContinuation).resumeWith(Empty.INSTANCE)
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (variant) {
            0 -> return PollingContinuation(captured, completion)
            else -> {
                val block = PollingContinuation(2, completion)
                // For variant 1, the value handed to create is the collector, so it becomes the
                // new block's captured.
                block.captured = value
                return block
            }
        }
    }

    override fun resumeWith(o: Any?): Any? {
        var value: Any? = o
        when (variant) {
            0 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val handle = captured as CoreHandle?
                    val adapter = SourceAdapter(handle, 1)
                    label = 1
                    // If collectFrom finishes without suspending, its value is returned at once.
                    // Otherwise the later resume with label 1 returns it.
                    value = CoreBridge.collectFrom(adapter, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            else -> {
                val collector = captured as Collector
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                // emitPending decides where a resumed call goes next. It stays true for labels 0,
                // 1 and 3, which lead to an emit, and becomes false for label 2, which goes
                // straight to the one-second delay.
                var emitPending = true
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            ResultChecks.throwIfFailure(value)
                            emitPending = false
                        } else if (state != 3) {
                            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    if (emitPending) {
                        ResultChecks.throwIfFailure(value)
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    // captured is rewritten before every suspension so the collector is still held
                    // in the field when the block resumes.
                    captured = collector
                    label = 1
                    // A zero delay comes before the first emit. If it suspends, the resume comes
                    // back with label 1 and continues to the emit.
                    if (Tasks.delay(0L, this) === suspended) {
                        return suspended
                    }
                }
                if (emitPending) {
                    captured = collector
                    label = 2
                    if (collector.emit(Empty.INSTANCE, this) === suspended) {
                        return suspended
                    }
                }
                // Emits once per second until a call suspends.
                do {
                    captured = collector
                    label = 3
                    if (Tasks.delay(1000L, this) === suspended) {
                        break
                    }
                    captured = collector
                    label = 2
                } while (collector.emit(Empty.INSTANCE, this) !== suspended)
                // Every exit from this branch returns the suspension marker. There is no path that
                // completes normally, so the cycle only ends if a delay or emit call throws.
                return suspended
            }
        }
    }
}
