// Stands in for Guava ImmutableList: hands on to com.google.common.collect.ImmutableList.
package collect;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

public class ImmutableList extends AbstractList<Object> {
    public static final UnmodifiableListIterator EMPTY_ITERATOR = new UnmodifiableListIterator();
    private final List<Object> items;
    ImmutableList(List<Object> items) { this.items = items; }
    public static ImmutableList copyOf(Collection<?> items) { return new ImmutableList(com.google.common.collect.ImmutableList.copyOf(items)); }
    public static ImmutableList of(Object item) { return new ImmutableList(com.google.common.collect.ImmutableList.of(item)); }
    @Override public Object get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}
