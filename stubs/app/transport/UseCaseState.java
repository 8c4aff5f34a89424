// Stands in for CameraX's UseCaseAttachState.UseCaseAttachInfo: active and sticky flags.
package app.transport;

public class UseCaseState {
    public boolean active;
    public boolean sticky;

    public UseCaseState(boolean active, boolean sticky) {
        this.active = active;
        this.sticky = sticky;
    }
}
