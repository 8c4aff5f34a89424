// Stands in for Media3 Renderer.WakeupListener.
package renderer;

public interface WakeupListener {
    void onWakeup();
}
