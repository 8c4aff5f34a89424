// Stands in for Media3 MediaCodecAudioRenderer: its event dispatcher and wakeup listener.
package audio;

public class AudioRenderer extends renderer.BaseRenderer {
    public final AudioEventDispatcher eventDispatcher;
    public renderer.WakeupListener wakeupListener;
    public AudioRenderer(AudioEventDispatcher eventDispatcher) { this.eventDispatcher = eventDispatcher; }
}
