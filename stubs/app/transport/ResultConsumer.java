// Stands in for androidx.core.util.Consumer as CameraX uses it: takes one value.
package app.transport;

public interface ResultConsumer {
    void consume(Object value);
}
