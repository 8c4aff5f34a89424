/*
 * Suspends until the DataStore yields its current preferences by taking the first value of the
 * store's data flow; that snapshot is returned, and later changes are not followed.
 */
package config;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import app.tasks.ConfigLoadContinuation;
import app.tasks.SuspendStep;
import kotlin.coroutines.Continuation;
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
        int label = continuation.suspendLabel;
        continuation.suspendLabel = 1;
        // The lambda gets the ConfigLoadContinuation, so when first resumes it the call comes back
        // with label 1 and SuspendStep returns the preferences it carries instead of reading
        // again.
        return SuspendStep.run(label, continuation.result, c -> FlowKt.first(store.getData(), c), continuation);
    }
}
