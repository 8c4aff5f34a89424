// Stands in for androidx.core.util.Consumer.
package app.misc;

public interface Consumer {
    void accept(Object value);
}
