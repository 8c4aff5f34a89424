// Stands in for Media3 AudioRendererEventListener.EventDispatcher: handler, and the events it has dispatched.
package audio;

import java.util.ArrayList;
import java.util.List;

public final class AudioEventDispatcher {
    public final android.os.Handler handler;
    public final List<Object> dispatched = new ArrayList<>();
    public AudioEventDispatcher(android.os.Handler handler) { this.handler = handler; }
}
