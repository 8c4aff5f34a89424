// Stands in for kotlin.ResultKt (throwOnFailure): it hands on to the real check.
package helpers;

public final class Results {
    private Results() {
    }

    public static void throwOnFailure(Object value) {
        kotlin.ResultKt.throwOnFailure(value);
    }
}
