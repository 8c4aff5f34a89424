// Stands in for CameraX's SettableImageProxy: an image shown with a given size and image info; close closes the image.
package camera

import android.util.Size
import imageinfo.InfoHolder

class SizedImageProxy(@JvmField val image: ImageProxy, @JvmField val size: Size, @JvmField val info: InfoHolder) : ImageProxy {
    override fun getWidth(): Int = size.width
    override fun getHeight(): Int = size.height
    override fun getImageInfo(): InfoHolder = info
    override fun close() = image.close()
}
