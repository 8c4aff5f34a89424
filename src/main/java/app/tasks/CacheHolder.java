package app.tasks;

import kotlin.ResultKt;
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
        if (completion instanceof CacheFetchContinuation
                && (((CacheFetchContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            continuation = (CacheFetchContinuation) completion;
            continuation.suspendLabel -= Integer.MIN_VALUE;
        } else {
            continuation = new CacheFetchContinuation(this, completion);
        }
        Object result = continuation.result;
        switch (continuation.suspendLabel) {
            case 0:
                ResultKt.throwOnFailure(result);
                if (cached != null) return cached;
                continuation.suspendLabel = 1;
                result = source.invoke(continuation);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        cached = result;
        return result;
    }
}
