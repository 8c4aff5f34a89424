// Stands in for CameraX's Camera2PresenceSrc: its camera source, config, and subscribers.
package app.presence;

import app.event.ErrorResult;
import java.util.ArrayList;
import java.util.List;

public class PresenceSource {
    public Object cameraSource;
    public Object config;
    public List published;
    public ErrorResult error;
    public final List<Object> updates = new ArrayList<>();

    public void publish(List entries, ErrorResult error) {
        this.published = entries;
        this.error = error;
        updates.add(entries != null ? entries : error);
    }
}
