// Stands in for a camera capture session's pair of controller and handler.
package app.transport;

public class CameraSession {
    public Object controller;
    public Object handler;

    public CameraSession(Object controller, Object handler) {
        this.controller = controller;
        this.handler = handler;
    }
}
