// Stands in for Index failure helper: throws with the message and the size.
package bounds;

public final class IndexErrors {
    public static void outOfRange(int size, StringBuilder message) {
        throw new IndexOutOfBoundsException(message.append(size).toString());
    }
}
