package config;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import app.tasks.ConfigLoadContinuation;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowKt;

/** Loads the current configuration: the first preferences snapshot of its store. */
public final class ConfigStore {
    private final DataStore<Preferences> store;

    public ConfigStore(DataStore<Preferences> store) {
        this.store = store;
    }

    public final Object load(Object unused, Continuation completion) {
        ConfigLoadContinuation continuation;
        if (completion instanceof ConfigLoadContinuation
                && (((ConfigLoadContinuation) completion).suspendLabel & Integer.MIN_VALUE) != 0) {
            continuation = (ConfigLoadContinuation) completion;
            continuation.suspendLabel -= Integer.MIN_VALUE;
        } else {
            continuation = new ConfigLoadContinuation(this, completion);
        }
        Object result = continuation.result;
        switch (continuation.suspendLabel) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.suspendLabel = 1;
                result = FlowKt.first(store.getData(), continuation);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return result;
    }
}
