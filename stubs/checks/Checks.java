// Stands in for Tink argument check: throws IllegalArgumentException with the message then the value.
package checks;

public final class Checks {
    public static void fail(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }
}
