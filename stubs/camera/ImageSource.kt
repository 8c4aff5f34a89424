// Stands in for CameraX's ImageReaderProxy: the image reader PluginAdapter is and the one it forwards to.
package camera

import android.view.Surface
import app.transport.ResultConsumer
import java.util.concurrent.Executor

interface ImageSource {
    fun acquireLatestImage(): ImageProxy?
    fun acquireNextImage(): ImageProxy?
    fun getCount(): Int
    fun close()
    fun release()
    fun getHeight(): Int
    fun getWidth(): Int
    fun getSurface(): Surface?
    fun getFormat(): Int
    fun addListener(resultConsumer: ResultConsumer, executor: Executor)
}
