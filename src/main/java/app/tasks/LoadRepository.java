/*
 * Loads through SuspendStep with its own LoadContinuation: a fresh call runs the source, and a
 * continuation handed back with the sign bit set is a resume that returns the result it carries.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

/** Loads a value through its suspending source. */
public final class LoadRepository {
    private final Function1<Continuation<Object>, Object> source;

    public LoadRepository(Function1<Continuation<Object>, Object> source) {
        this.source = source;
    }

    public static Object load(LoadRepository owner, Object key, Object fallback, ContinuationImpl completion) {
        LoadContinuation continuation;
        if (completion instanceof LoadContinuation
                && (((LoadContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            continuation = (LoadContinuation) completion;
            continuation.suspendLabel -= Integer.MIN_VALUE;
        } else {
            continuation = new LoadContinuation(owner, completion);
        }
        int label = continuation.suspendLabel;
        // Label 1 is stored before the source runs, so a resume lands in SuspendStep's case 1;
        // this pass still uses the label read above.
        continuation.suspendLabel = 1;
        return SuspendStep.run(label, continuation.result, owner.source, continuation);
    }
}
