// Stands in for Kotlin/StringBuilder join helper.
package text;

public final class Strings {
    public static StringBuilder builder(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
