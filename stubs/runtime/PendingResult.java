// Stands in for kotlinx.coroutines.CancellableContinuationImpl (suspendCancellableCoroutine's continuation): it is the real one.
package runtime;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public class PendingResult<T> extends CancellableContinuationImpl<T> {
    public PendingResult(int resumeMode, Continuation<? super T> delegate) {
        super(delegate, resumeMode);
    }

    /** initCancellability(): joins the waiting caller's Job. */
    public final void prepare() {
        initCancellability();
    }

    /** getResult(): the value if already resumed, else COROUTINE_SUSPENDED (the resume then resumes the caller). */
    public final Object awaitResult() {
        return getResult();
    }
}
