// Stands in for the compiled continuation frame of PluginAdapter.process (kotlinx collect): Kotlin's own ContinuationImpl.
package frames;

import imaging.PluginAdapter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectFrame extends ContinuationImpl {
    public final PluginAdapter owner;
    public Object result;
    public int label;

    @SuppressWarnings("unchecked")
    public CollectFrame(PluginAdapter owner, Continuation<?> completion) {
        super((Continuation<Object>) completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.process(null, this);
    }
}
