/*
 * Runs one suspending call to a core object as a one-step coroutine block, and variant picks the
 * call. Variants 0 and 5 call start, 1 and 6 call stop, 3 calls restart, 4 calls reload and 7
 * calls shutdown on CoreService. Variant 2 calls invokeAction on CoreBridge, 8 waits on work
 * launched in the app scope, and 9 and above call fetchState. invoke builds a fresh instance
 * through create and starts it with Empty.INSTANCE. resumeWith is then a state machine driven by
 * label, where 0 makes the call and 1 means the call has resumed this block with its result.
 * Variants 0 to 7 return Empty.INSTANCE when done, while 8 and up return the value they received.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import core.Empty
import dispatchers.Scopes
import errors.Errors
import functions.Func2
import lambdas.SuspendBlock
import kotlinx.coroutines.CoroutineScope
import signals.SuspendMarker
import util.ResultChecks
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.launch

/** Suspend block whose [variant] selects which core call it runs. */
class DispatchContinuation(arity: Int, completion: Continuation<*>?, @JvmField val variant: Int) :
    SuspendBlock(arity, completion), Func2 {

    /**
     * Step of the state machine: 0 before the core call and 1 after it has been made. resumeWith
     * reports any other value through Errors.illegalState.
     */
    @JvmField
    var label: Int = 0

    /**
     * Entry point used as a two-argument function. The scope is cast but only passed to create,
     * which ignores it. The new block starts at once with Empty.INSTANCE, so the caller gets
     * either the suspension marker or the finished result.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val scope = o as CoroutineScope?
        val completion = o1 as Continuation<*>?
        return (create(scope, completion) as DispatchContinuation).resumeWith(Empty.INSTANCE)
    }

    /**
     * Returns a new block bound to completion. It keeps variant when it is 0 to 9 and folds any
     * other value to 10, which resumeWith handles in its else branch. The value argument is not
     * used.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (variant) {
            in 0..9 -> DispatchContinuation(2, completion, variant)
            else -> DispatchContinuation(2, completion, 10)
        }
    }

    override fun resumeWith(o: Any?): Any? {
        var value: Any? = o
        // Every branch has the same two-step shape. For example, with variant 3 and label 0 it
        // checks the incoming result, sets label to 1 and calls restart, returning the marker if
        // restart suspends. When restart later resumes this block with label 1, the branch only
        // rethrows a failure.
        return when (variant) {
            0 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        // On resumption the value carries the core call's result. Only a failure
                        // matters for this variant, and it is rethrown.
                        ResultChecks.throwIfFailure(value)
                    } else {
                        // A label other than 0 or 1 means this block was resumed without having
                        // been started through invoke.
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    // label is set before the call so that, if start suspends and later resumes
                    // this block, the resume reaches the state 1 branch instead of calling start a
                    // second time.
                    label = 1
                    // If start returns without suspending, outcome stays Empty.INSTANCE, so the
                    // call's own return value is dropped. Variants 0 to 7 all behave this way.
                    if (service.start(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            1 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    // Same shape as variant 0, but the suspending call is stop.
                    if (service.stop(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            2 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val bridge = CoreBridge.INSTANCE
                    label = 1
                    // Passes null as the first argument to invokeAction, with this block as the
                    // continuation that receives the result.
                    if (bridge.invokeAction(null, this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            3 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    if (service.restart(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            4 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    if (service.reload(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            5 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    // Makes the same start call as variant 0, so the two variants behave alike.
                    if (service.start(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            6 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    // Makes the same stop call as variant 1, so the two variants behave alike.
                    if (service.stop(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            7 -> {
                var outcome: Any? = Empty.INSTANCE
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        ResultChecks.throwIfFailure(value)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwIfFailure(value)
                    val service = CoreService.INSTANCE
                    label = 1
                    // Completes with Empty.INSTANCE, like the other start and stop variants, once
                    // shutdown returns or resumes this block.
                    if (service.shutdown(this) === suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            8 -> {
                // Unlike variants 0 to 7, variants 8 and up carry the received value through to
                // the return, so the result of the awaited work reaches the caller.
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
                    label = 1
                    // Launches the work on the app scope and waits for it to resume this block.
                    val pending = CancellableContinuationImpl(this.intercepted(), 1)
                    // The cancellable continuation has to be initialised before it is handed to
                    // the launched block, so that a resume or a cancellation from there reaches
                    // this coroutine.
                    pending.initCancellability()
                    // The ResumeBlock gets the pending continuation and runs in the app scope,
                    // independent of the caller's scope; this block only continues when pending is
                    // resumed.
                    Scopes.APP.launch(block = ResumeBlock(pending, null, 0))
                    // getResult returns the suspension marker while pending has not been resumed.
                    // If the launched work already resumed it, the value comes back directly and
                    // is returned without suspending.
                    value = pending.getResult()
                    if (value === suspended) {
                        value = suspended
                    }
                }
                value
            }
            9 -> {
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
                    val service = CoreService.INSTANCE
                    label = 1
                    // When fetchState completes without suspending, its value is returned at once.
                    // Otherwise the value arrives later through a resume with label 1 and is
                    // returned from the state 1 branch.
                    value = service.fetchState(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                value
            }
            else -> {
                // Reached only by variant 10, which create produces for any variant outside 0 to
                // 9. It behaves exactly like variant 9.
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
                    val service = CoreService.INSTANCE
                    label = 1
                    value = service.fetchState(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                value
            }
        }
    }
}
