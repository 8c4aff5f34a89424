// Stands in for a camera worker: listener state, its executor and its looper.
package app.event;

import android.os.Looper;
import app.capture.ListenerHolder;
import java.util.concurrent.Executor;

public class Worker {
    public final ListenerHolder listeners = new ListenerHolder();
    public Looper looper;
    public Executor executor;
}
