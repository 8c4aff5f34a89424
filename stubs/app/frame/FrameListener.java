// Stands in for a frame listener (e.g. video frame metadata listener).
package app.frame;

import app.media.FrameInfo;

public interface FrameListener {
    void onFrame(FrameInfo info);
}
