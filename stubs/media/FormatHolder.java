// Stands in for Media3 FormatHolder.
package media;

public final class FormatHolder {
    public Object format;
}
