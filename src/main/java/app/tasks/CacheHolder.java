/*
 * Memoizes a suspending source: a fresh fetch returns the kept value if there is one, else runs
 * the source, which may suspend and resume through CacheFetchContinuation, and keeps its result.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/** Fetches a value once through its suspending source and keeps it for later fetches. */
public final class CacheHolder {
    private final Function1<Continuation<Object>, Object> source;
    private Object cached;

    public CacheHolder(Function1<Continuation<Object>, Object> source) {
        this.source = source;
    }

    public final Object fetch(Object unused, Continuation completion) {
        CacheFetchContinuation continuation;
        // With the sign bit set, the continuation is this fetch resuming; clearing the bit leaves
        // label 1, so the source is not run again.
        if (completion instanceof CacheFetchContinuation
                && (((CacheFetchContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            continuation = (CacheFetchContinuation) completion;
            continuation.suspendLabel -= Integer.MIN_VALUE;
        } else {
            continuation = new CacheFetchContinuation(this, completion);
        }
        int label = continuation.suspendLabel;
        // A null value never counts as kept, so a source that yields null runs on every fetch.
        if (label == 0 && cached != null) return cached;
        continuation.suspendLabel = 1;
        Object result = SuspendStep.run(label, continuation.result, source, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        cached = result;
        return result;
    }
}
