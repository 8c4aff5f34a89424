// Stands in for a camera listener registry: its state and a cache that is reset on shutdown.
package app.capture;

import app.state.StateHolder;

public class ListenerHolder {
    public final StateHolder state = new StateHolder();
    public final Cache cache = new Cache();

    public static class Cache {
        public final java.util.Map<Object, Object> entries = new java.util.HashMap<>();

        public void reset() {
            entries.clear();
        }
    }
}
