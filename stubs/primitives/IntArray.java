// Stands in for Guava ImmutableIntArray: its values, length and EMPTY.
package primitives;

public final class IntArray {
    public static final IntArray EMPTY = new IntArray(new int[0]);
    public final int[] values;
    public final int length;
    public IntArray(int[] values) { this.values = values; this.length = values.length; }
}
