// Stands in for the Kotlin runtime's when/require failure helpers as the app tasks call them.
package errors;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** An exhausted when: Kotlin throws NoWhenBranchMatchedException. */
    public static void report() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /** A failed requirement the caller only logs and then goes on. */
    public static void logError(String message) {
        android.util.Log.e("ErrorReporter", message);
    }
}
