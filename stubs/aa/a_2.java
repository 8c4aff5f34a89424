// Stands in for a compiled ConnectivityManager.NetworkCallback subclass the plug-in registers for the default network (kind 1); it keeps no state of its own.
package aa;

public final class a_2 extends android.net.ConnectivityManager.NetworkCallback {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) { this.owner = owner; this.kind = kind; }
}
