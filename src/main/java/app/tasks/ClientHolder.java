/*
 * Runs a suspending step on each process call and counts the calls that succeed; the count picks
 * the continuation type a fresh call hands to the step, and a suspended call finishes by
 * re-entering process through it.
 */
package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/**
 * Processes a client through its suspending step: the first process goes through
 * FirstClientProcessContinuation, later ones through SecondClientProcessContinuation.
 */
public final class ClientHolder {
    private final Function1<Continuation<Object>, Object> step;
    public int processed;

    public ClientHolder(Function1<Continuation<Object>, Object> step) {
        this.step = step;
    }

    public final Object process(Object unused, Continuation completion) {
        Object result;
        // A continuation of either type with the sign bit set is a suspended call coming back:
        // clearing the bit and taking its result skips the step.
        if (completion instanceof FirstClientProcessContinuation
                && (((FirstClientProcessContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            FirstClientProcessContinuation first = (FirstClientProcessContinuation) completion;
            first.suspendLabel -= Integer.MIN_VALUE;
            result = first.result;
        } else if (completion instanceof SecondClientProcessContinuation
                && (((SecondClientProcessContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            SecondClientProcessContinuation second = (SecondClientProcessContinuation) completion;
            second.suspendLabel -= Integer.MIN_VALUE;
            result = second.result;
        } else {
            Continuation continuation;
            // A processed count of 0 picks First, any other count Second: the first successful
            // call raises it to 1, so later fresh calls use Second, while a first call that fails
            // keeps it at 0.
            if (processed == 0) {
                FirstClientProcessContinuation first = new FirstClientProcessContinuation(this, completion);
                first.suspendLabel = 1;
                continuation = first;
            } else {
                SecondClientProcessContinuation second = new SecondClientProcessContinuation(this, completion);
                second.suspendLabel = 1;
                continuation = second;
            }
            result = step.invoke(continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        }
        // A failed result throws here, before the count rises.
        ResultKt.throwOnFailure(result);
        processed++;
        return result;
    }
}
