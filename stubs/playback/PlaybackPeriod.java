// Stands in for Media3 media period: its tracks, pending error and released flag.
package playback;

import java.util.List;

public final class PlaybackPeriod {
    public final List<Object> tracks;
    public app.rtsp.RtspPlaybackException pendingError;
    public boolean released;
    public PlaybackPeriod(List<Object> tracks) { this.tracks = tracks; }
}
