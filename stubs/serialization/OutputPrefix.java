// Stands in for Tink's OutputPrefixUtil: hands on to com.google.crypto.tink.internal.OutputPrefixUtil.
package serialization;

import com.google.crypto.tink.internal.OutputPrefixUtil;
import com.google.crypto.tink.util.Bytes;

public final class OutputPrefix {
    public static final Bytes EMPTY = OutputPrefixUtil.EMPTY_PREFIX;
    public static Bytes legacyPrefix(Integer id) { return OutputPrefixUtil.getLegacyOutputPrefix(id); }
    public static Bytes tinkPrefix(Integer id) { return OutputPrefixUtil.getTinkOutputPrefix(id); }
}
