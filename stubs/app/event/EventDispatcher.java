// Stands in for a dispatcher that takes events.
package app.event;

public interface EventDispatcher {
    void dispatch(Event event);
}
