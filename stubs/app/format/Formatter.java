// Stands in for Guava's Joiner.on(separator).join(parts).
package app.format;

import java.util.List;

public class Formatter {
    private final String separator;

    public Formatter(String separator, int unused) {
        this.separator = separator;
    }

    public String join(List parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append(separator);
            // Null parts become "null" here; Guava's Joiner throws NullPointerException.
            sb.append(parts.get(i));
        }
        return sb.toString();
    }
}
