package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/** Loads a value through its suspending source; the latest load is kept. */
public final class LoadRepository {
    private final Function1<Continuation<Object>, Object> source;
    public Object loaded;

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
        Object result = continuation.result;
        switch (continuation.suspendLabel) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.suspendLabel = 1;
                result = owner.source.invoke(continuation);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        owner.loaded = result;
        return result;
    }
}
