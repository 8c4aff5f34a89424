// Stands in for Flutter's MethodCall: Y is the method name, Z the arguments.
package p8;

public final class l_2 {
    public final String Y;
    public final Object Z;

    public l_2(String method, Object arguments) { Y = method; Z = arguments; }
}
