// Stands in for an initializer started after the audio manager is set.
package app.misc;

public interface CameraInitializer {
    void start();
}
