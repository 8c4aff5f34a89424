// Stands in for Flutter's MethodChannel.Result (io.flutter.plugin.common): the reply to one method call.
package imaging;

public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
