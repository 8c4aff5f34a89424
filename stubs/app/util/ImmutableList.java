// Stands in for Guava's ImmutableList.
package app.util;

import java.util.AbstractList;
import java.util.Collection;

public class ImmutableList extends AbstractList<Object> {
    private final Object[] items;

    public ImmutableList(Collection items) {
        this.items = items.toArray();
    }

    public static ImmutableList copyOf(Collection items) {
        return new ImmutableList(items);
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
