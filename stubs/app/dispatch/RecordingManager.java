// Stands in for the recording manager that keeps a recorder per URI.
package app.dispatch;

import android.net.Uri;
import java.util.HashMap;
import java.util.Map;

public class RecordingManager {
    public final Registry target = new Registry();

    public static class Registry {
        public final Map<Uri, Object> recorders = new HashMap<>();
    }
}
