// Stands in for a camera handler flushed under its lock.
package app.player;

public class SyncHandler {
    public final Object lock = new Object();
    public int flushes;

    public void flush() {
        flushes++;
    }
}
