// Stands in for CameraX's Camera2CameraImpl use-case attachment state: use cases by key, logged and updated.
package app.capture;

import app.transport.UseCaseState;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UseCaseManager {
    public final State state = new State();
    public final List<String> logs = new ArrayList<>();
    /** Keys of the active use cases as of the last update. */
    public List<String> activeKeys = new ArrayList<>();

    public static class State {
        public final LinkedHashMap<String, UseCaseState> useCases = new LinkedHashMap<>();
    }

    public void log(String message, Throwable error) {
        logs.add(message);
    }

    public void update() {
        List<String> keys = new ArrayList<>();
        for (java.util.Map.Entry<String, UseCaseState> e : state.useCases.entrySet()) {
            if (e.getValue().active) keys.add(e.getKey());
        }
        activeKeys = keys;
    }
}
