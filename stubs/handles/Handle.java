// Stands in for A handle its caller keeps (plain).
package handles;

public final class Handle {
}
