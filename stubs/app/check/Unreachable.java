// Stands in for a library's "unreachable branch" check.
package app.check;

public final class Unreachable {
    private Unreachable() {}

    public static void unreachable() {
        throw new IllegalStateException("unreachable");
    }
}
