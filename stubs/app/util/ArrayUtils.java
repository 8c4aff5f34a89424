// Stands in for Guava's RegularImmutableMap.create(n, keysAndValues): a map from alternating keys and values.
package app.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static Map<String, String> toHeaders(int count, Object[] keysAndValues, Object unused) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // This stub overwrites a repeated key and lets nulls through, while Guava throws for
            // both.
            map.put((String) keysAndValues[2 * i], (String) keysAndValues[2 * i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
