/*
 * Keeps the progress of a suspended CacheHolder.fetch call. On resumption, invokeSuspend stores
 * the delivered value and calls fetch again with this object as its continuation.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheFetchContinuation extends ContinuationImpl {
    public final CacheHolder owner;
    /**
     * Resume point inside fetch; invokeSuspend sets its sign bit each time the call resumes.
     */
    public int suspendLabel;
    /**
     * Value or failure delivered when the suspended call resumes.
     */
    public Object result;

    public CacheFetchContinuation(CacheHolder cacheHolder, Continuation completion) {
        super(completion);
        this.owner = cacheHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks this call as a resumption of the suspended function.
        this.suspendLabel |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
