// Stands in for a per-URI recorder: prepared for a URI, stopped.
package app.record;

import android.net.Uri;

public class Recorder {
    public boolean ready;
    public boolean stopped;
    public Uri uri;

    public void stop(boolean release) {
        stopped = true;
        ready = false;
    }

    public void prepare(Uri uri) {
        this.uri = uri;
        stopped = false;
        ready = true;
    }
}
