// Stands in for java.util.function.Function (apply(Object)): it is the real one.
package functions;

public interface Function extends java.util.function.Function<Object, Object> {
}
