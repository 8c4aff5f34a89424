/*
 * Keeps the progress of a suspended ConfigStore.load call. invokeSuspend records the delivered
 * value, flags the resumption and re-enters load, passing this continuation back in.
 */
package app.tasks;

import config.ConfigStore;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {
    public final ConfigStore owner;
    /**
     * Resume point inside load; its sign bit is set on each resumption.
     */
    public int suspendLabel;
    /**
     * Whatever the coroutine machinery delivers on resumption, value or failure.
     */
    public Object result;

    public ConfigLoadContinuation(ConfigStore configStore, Continuation completion) {
        super(completion);
        this.owner = configStore;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks this call as a resumption of the suspended function.
        this.suspendLabel |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
