// Stands in for kotlinx.coroutines' delay (DelayKt) as compiled code calls it: it hands on to the real one.
package runtime;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.DelayKt;

public final class Tasks {
    private Tasks() {
    }

    /** The real suspending delay; returns COROUTINE_SUSPENDED unless it finished at once. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object delay(long millis, Continuation continuation) {
        return DelayKt.delay(millis, continuation);
    }
}
