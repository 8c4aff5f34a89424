// Stands in for Guava Preconditions.checkElementIndex.
package checks;

public final class Preconditions {
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        return index;
    }
}
