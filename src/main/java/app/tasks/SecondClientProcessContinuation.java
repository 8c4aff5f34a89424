/*
 * Keeps the progress of a suspended ClientHolder.process call. On each resumption, invokeSuspend
 * records the value and re-enters process, passing itself as the continuation.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondClientProcessContinuation extends ContinuationImpl {
    public final ClientHolder owner;
    /**
     * Resume point within process; invokeSuspend sets its sign bit.
     */
    public int suspendLabel;
    /**
     * Value delivered when the suspended process call resumes.
     */
    public Object result;

    public SecondClientProcessContinuation(ClientHolder clientHolder, Continuation completion) {
        super(completion);
        this.owner = clientHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks this call as a resumption of the suspended function.
        this.suspendLabel |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
