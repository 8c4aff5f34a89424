// Stands in for kotlin.collections ArraysKt: joinToString on a byte array (transform as a Function1) and asIterable.
package kb;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class h_2 {
    private h_2() {}

    @SuppressWarnings("unchecked")
    public static String j(byte[] bytes, CharSequence separator, Object transform, int mask) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", (Function1<Byte, CharSequence>) (Object) (transform == null ? null
                : (Function1<Byte, CharSequence>) b -> String.valueOf(((Function1<Object, Object>) transform).invoke(b))));
    }

    public static <T> Iterable<T> k(T[] array) {
        return ArraysKt.asIterable(array);
    }
}
