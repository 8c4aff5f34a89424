// Stands in for Media3 Consumer.
package util;

/**
 * Accepts a plain Object, unlike Media3's Consumer<T>, which is generic in the value it accepts.
 */
public interface Consumer {
    void accept(Object value);
}
