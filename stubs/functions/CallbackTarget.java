// Stands in for the service's event callback target that ServiceBindTask registers (an app binder interface).
package functions;

public interface CallbackTarget {
}
