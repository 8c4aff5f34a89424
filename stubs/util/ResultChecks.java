// Stands in for kotlin.ResultKt.throwOnFailure: it hands on to the real check.
package util;

public final class ResultChecks {
    private ResultChecks() {
    }

    /** Throws the exception of a failed Result value; any other value passes. */
    public static void throwIfFailure(Object value) {
        kotlin.ResultKt.throwOnFailure(value);
    }
}
