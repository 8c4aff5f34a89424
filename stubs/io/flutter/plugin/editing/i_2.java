// Stands in for CameraX's ImageReaderProxy (a Flutter-renamed class): the image source handed to a result consumer.
package io.flutter.plugin.editing;

import android.view.Surface;
import app.transport.ResultConsumer;
import camera.VersionInfo;
import java.util.concurrent.Executor;

public interface i_2 {
    VersionInfo acquireLatestImage();

    /** acquireNextImage */
    VersionInfo k();

    /** getMaxImages */
    int c();

    void close();

    /** release: lets go of the reader's resources */
    void g();

    int getHeight();

    int getWidth();

    Surface getSurface();

    /** getImageFormat */
    int i();

    /** setOnImageAvailableListener */
    void h(ResultConsumer listener, Executor executor);
}
