// Stands in for Guava UnmodifiableListIterator (the empty one).
package collect;

public final class UnmodifiableListIterator {
    public final java.util.ListIterator<Object> iterator = com.google.common.collect.ImmutableList.of().listIterator();
}
