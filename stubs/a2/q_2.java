// Stands in for Flutter's MethodChannel: a named channel on a messenger; J sets its call handler, invoke hands a call to it.
package a2;

public final class q_2 {
    public final Object messenger;
    public final String name;
    public volatile ua.m_2 handler;

    public q_2(Object messenger, String name) { this.messenger = messenger; this.name = name; }

    public void J(ua.m_2 handler) { this.handler = handler; }

    public void invoke(String method, Object arguments, ta.o_2 result) {
        ua.m_2 current = handler;
        if (current == null) result.notImplemented(); else current.onMethodCall(new p8.l_2(method, arguments), result);
    }
}
