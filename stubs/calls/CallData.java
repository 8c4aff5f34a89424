// Stands in for Flutter's MethodCall (method and arguments) as a pair of values; systemCursors is MouseCursorPlugin's cached cursor table.
package calls;

import collections.CompactMap;

public class CallData {
    /** Cursor name to PointerIcon type, built on first use. */
    public static CompactMap<String, Integer> systemCursors;

    public final Object primary;
    public final Object secondary;

    public CallData(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
