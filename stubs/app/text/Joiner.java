// Stands in for Kotlin's CollectionsKt.joinToString$default (", " separator, no prefix or postfix).
package app.text;

public final class Joiner {
    private Joiner() {}

    /**
     * The mask and transform are ignored in this stub, while Kotlin's bridge swaps masked
     * arguments for their defaults.
     */
    public static String join(Iterable items, Object separator, Object prefix, Object postfix, Object transform, int mask) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix.toString());
        String sep = separator == null ? ", " : separator.toString();
        boolean firstItem = true;
        for (Object item : items) {
            if (!firstItem) sb.append(sep);
            sb.append(item);
            firstItem = false;
        }
        return sb.append(postfix == null ? "" : postfix.toString()).toString();
    }
}
