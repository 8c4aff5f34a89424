package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/** Handles a response: awaits it through its suspending source and keeps the last one handled. */
public final class ResponseHolder {
    private final Function1<Continuation<Object>, Object> source;
    public Object last;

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
        Object result = continuation.result;
        switch (continuation.suspendLabel) {
            case 0:
                ResultKt.throwOnFailure(result);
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
        last = result;
        return result;
    }
}
