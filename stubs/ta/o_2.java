// Stands in for Flutter's MethodChannel.Result in minified form (b = success, c = notImplemented, d = error); it is imaging.ResultCallback.
package ta;

public interface o_2 extends imaging.ResultCallback {
    default void b(Object result) { success(result); }

    default void c() { notImplemented(); }

    default void d(String code, String message, Object details) { error(code, message, details); }
}
