// Stands in for Guava Preconditions.checkNotNull.
package validation;

public final class Validator {
    public static void validate(Object value) {
        if (value == null) throw new NullPointerException();
    }
}
