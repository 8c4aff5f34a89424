/*
 * Follows the same one-step pattern as LoadRepository, as an instance method with
 * ResponseHandleContinuation; unlike CacheHolder it keeps nothing, so each fresh handle awaits the
 * source anew.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** Handles a response: awaits it through its suspending source. */
public final class ResponseHolder {
    private final Function1<Continuation<Object>, Object> source;

    public ResponseHolder(Function1<Continuation<Object>, Object> source) {
        this.source = source;
    }

    public final Object handle(Object unused, Continuation completion) {
        ResponseHandleContinuation continuation;
        if (completion instanceof ResponseHandleContinuation
                && (((ResponseHandleContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            continuation = (ResponseHandleContinuation) completion;
            continuation.suspendLabel -= Integer.MIN_VALUE;
        } else {
            continuation = new ResponseHandleContinuation(this, completion);
        }
        // The label read here decides this pass: 0 on a fresh call runs the source, 1 on a resume
        // returns the awaited response; storing 1 first prepares that resume.
        int label = continuation.suspendLabel;
        continuation.suspendLabel = 1;
        return SuspendStep.run(label, continuation.result, source, continuation);
    }
}
