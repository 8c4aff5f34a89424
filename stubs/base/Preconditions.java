// Stands in for Guava/Media3 Assertions.checkState.
package base;

public final class Preconditions {
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
