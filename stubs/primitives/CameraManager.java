// Stands in for Tink's Parameters base class.
package primitives;

public abstract class CameraManager {
}
