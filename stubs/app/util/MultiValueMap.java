// Stands in for Guava's ListMultimap as RtspHeaders holds it: insertion-ordered keys, several values each.
package app.util;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiValueMap {
    public final Map<String, List<Object>> map = new LinkedHashMap<>();

    public void add(String key, Object value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public ImmutableList getAll(String key) {
        List<Object> values = map.get(key);
        return ImmutableList.copyOf(values == null ? Collections.emptyList() : values);
    }
}
