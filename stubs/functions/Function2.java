// Stands in for kotlin.jvm.functions.Function2 with Object arguments (as SuspendLambda's Java subclasses must implement it): it is the real one.
package functions;

public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
