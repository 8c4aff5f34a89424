// Stands in for Media3 ExoPlayerImpl: thread check and the playlist entries of its state.
package app.dispatch;

import java.util.List;

public final class PlayerImpl {
    public final State state;
    private final Thread applicationThread = Thread.currentThread();
    public PlayerImpl(List<Object> entries) { this.state = new State(entries); }
    public void checkThread() {
        if (Thread.currentThread() != applicationThread) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }
    public static final class State {
        public final List<Object> entries;
        State(List<Object> entries) { this.entries = entries; }
    }
}
