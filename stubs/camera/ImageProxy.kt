// Stands in for CameraX's ImageProxy: an image with its size and image info, closed when done.
package camera

import imageinfo.InfoHolder

interface ImageProxy : AutoCloseable {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getImageInfo(): InfoHolder
    override fun close()
}
