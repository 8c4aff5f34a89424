// Stands in for Flutter's MethodChannel.MethodCallHandler.
package ua;

public interface m_2 {
    void onMethodCall(p8.l_2 call, ta.o_2 result);
}
