// Stands in for a library's static holder of the AudioManager (set before its initializer starts).
package app.audio;

import android.media.AudioManager;

public final class AudioState {
    public static AudioManager manager;

    private AudioState() {}
}
