// Stands in for Media3 ListenerSet.Event: invoke(listener).
package util;

/**
 * Takes a plain Object in handleEvent, whereas Media3's ListenerSet.Event<T> is generic and names
 * its method invoke.
 */
public interface ListenerEvent {
    void handleEvent(Object listener);
}
