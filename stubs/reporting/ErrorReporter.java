// Stands in for Guava Function used by the player (kind 7 hands entries on unchanged), and the Tink argument failure.
package reporting;

public final class ErrorReporter implements com.google.common.base.Function<Object, Object> {
    public final int kind;
    public ErrorReporter(int kind) { this.kind = kind; }
    @Override public Object apply(Object input) { return input; }
    public static void report(String message) { throw new IllegalArgumentException(message); }
}
