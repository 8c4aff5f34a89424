// Stands in for Media3's RtspClient.KeepAliveMonitor: sends OPTIONS every period while the session plays.
package app.rtsp;

import android.os.Handler;
import android.os.Looper;
import java.util.Collections;

public class KeepAliveTask implements Runnable {
    public final RtspClient client;
    public final long period;
    /**
     * This stub binds to the main looper, whereas Media3's monitor uses the looper of the thread
     * that creates it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean scheduled;

    public KeepAliveTask(RtspClient client, long period) {
        this.client = client;
        this.period = period;
    }

    @Override
    public void run() {
        client.requestBuilder.send(client.requestBuilder.build(4, client.sessionId,
                Collections.<String, String>emptyMap(), client.uri));
        handler.postDelayed(this, period);
    }
}
