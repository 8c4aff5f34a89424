// Stands in for Guava RegularImmutableList: EMPTY is the empty list.
package collect;

public final class RtspResponse extends ImmutableList {
    public static final RtspResponse EMPTY = new RtspResponse();
    private RtspResponse() { super(com.google.common.collect.ImmutableList.of()); }
}
