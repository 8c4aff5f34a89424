// Stands in for a camera2 controller reset before a flush.
package app.player;

public interface Camera2Controller {
    void reset();
}
