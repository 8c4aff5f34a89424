// Stands in for Media3 holder of the platform AudioTrack.
package audio;

public final class AudioTrackWrapper {
    public final android.media.AudioTrack audioTrack;
    public AudioTrackWrapper(android.media.AudioTrack audioTrack) { this.audioTrack = audioTrack; }
}
