// Stands in for androidx.concurrent's CallbackToFutureAdapter.Completer: resolves a future once, with a value or a failure.
package app.async;

public class Completer {
    public boolean done;
    public Object value;
    public Object failure;

    /**
     * androidx names these set and setException, and adds setCancelled.
     */
    public synchronized boolean complete(Object value) {
        if (done) return false;
        done = true;
        this.value = value;
        notifyAll();
        return true;
    }

    public synchronized boolean fail(Object failure) {
        if (done) return false;
        done = true;
        this.failure = failure;
        notifyAll();
        return true;
    }
}
