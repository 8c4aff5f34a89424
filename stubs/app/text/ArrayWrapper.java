// Stands in for Kotlin's ArrayAsCollection (a fixed array viewed as a collection).
package app.text;

import java.util.AbstractList;

public class ArrayWrapper extends AbstractList<Object> {
    private final Object[] items;

    public ArrayWrapper(Object[] items, int unused) {
        this.items = items;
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
