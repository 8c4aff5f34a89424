// Stands in for Flutter's MethodChannel: a named channel on a messenger; setMethodCallHandler sets its MethodCallHandler, invoke hands a call to it.
package io.flutter.plugin.common;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public volatile MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) { this.messenger = messenger; this.name = name; }

    public void setMethodCallHandler(MethodCallHandler handler) { this.handler = handler; }

    /**
     * Runs the local handler, or notImplemented when there is none, whereas Flutter's invokeMethod
     * sends the call to Dart through the messenger.
     */
    public void invoke(String method, Object arguments, Result result) {
        MethodCallHandler current = handler;
        if (current == null) result.notImplemented(); else current.onMethodCall(new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one method call. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
