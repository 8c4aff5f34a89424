/*
 * Keeps the progress of a suspended ResponseHolder.handle call. invokeSuspend saves the resumed
 * value, marks the resumption and calls handle again with this object as the continuation.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResponseHandleContinuation extends ContinuationImpl {
    public final ResponseHolder owner;
    /**
     * Where handle paused; the sign bit is set each time it resumes.
     */
    public int suspendLabel;
    /**
     * Value or failure that the suspended handle call resumes with.
     */
    public Object result;

    public ResponseHandleContinuation(ResponseHolder responseHolder, Continuation completion) {
        super(completion);
        this.owner = responseHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks this call as a resumption of the suspended function.
        this.suspendLabel |= Integer.MIN_VALUE;
        return this.owner.handle(null, this);
    }
}
