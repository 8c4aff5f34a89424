/*
 * Static only, as the private constructor allows no instance; each holder owns its continuation
 * and label and passes them in, so the holders share no state here.
 */
package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * The body of a suspend function with one suspension point, shared by the holders: label 0 runs the
 * step with the continuation (whose label the caller has moved on to 1), label 1 takes the result it
 * was resumed with.
 */
public final class SuspendStep {
    private SuspendStep() {
    }

    public static Object run(int label, Object result, Function1<Continuation<Object>, Object> step, Continuation continuation) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                return step.invoke(continuation);
            case 1:
                // A failure the step resumed with is thrown as its exception; a success returns as
                // the plain value.
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
