// Stands in for kotlin.jvm.internal.Ref.IntRef.
package vb;

public final class n_2 {
    public int X;
}
