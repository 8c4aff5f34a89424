// Stands in for a releasable camera/image resource.
package app.transport;

public interface ReleasableResource {
    void release();
}
