// Stands in for Media3 EventDispatcher lambdas: hand one event to the dispatcher.
package audio;

public final class EventRunnable implements Runnable {
    private final AudioEventDispatcher dispatcher;
    private final Object event;

    public EventRunnable(AudioEventDispatcher dispatcher, TrackEvent event, int kind) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    // An underrun: buffer size in bytes, buffer duration in ms, ms since the last feed.
    public EventRunnable(AudioEventDispatcher dispatcher, int bufferSize, long bufferDurationMs, long elapsedMs) {
        this.dispatcher = dispatcher;
        this.event = new long[] {bufferSize, bufferDurationMs, elapsedMs};
    }

    @Override public void run() {
        synchronized (dispatcher.dispatched) {
            dispatcher.dispatched.add(event);
        }
    }
}
