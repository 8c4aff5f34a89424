// Stands in for Flutter's FlutterPlugin.FlutterPluginBinding: a is the application context, c the binary messenger.
package qa;

public final class a_2 {
    public final android.content.Context a;
    public final Object c;

    public a_2(android.content.Context context, Object messenger) { a = context; c = messenger; }
}
