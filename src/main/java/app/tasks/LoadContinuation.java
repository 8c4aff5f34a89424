/*
 * Keeps the progress of a suspended LoadRepository.load call. On resumption it saves the value and
 * calls the static load with the owner, two nulls and this continuation.
 */
package app.tasks;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public final LoadRepository owner;
    /**
     * Resume point within load; the sign bit is set on each resumption.
     */
    public int suspendLabel;
    /**
     * Value delivered by the coroutine machinery when load resumes.
     */
    public Object result;

    public LoadContinuation(LoadRepository loadRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = loadRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this call as a resumption of the suspended function.
        this.suspendLabel |= Integer.MIN_VALUE;
        return LoadRepository.load(this.owner, null, null, this);
    }
}
