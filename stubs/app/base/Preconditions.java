// Stands in for Guava/Media3 Assertions (checkArgument, checkState).
package app.base;

public final class Preconditions {
    private Preconditions() {}

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    public static void checkState(boolean ok) {
        if (!ok) throw new IllegalStateException();
    }
}
