// Stands in for CameraX's ImageProxy.PlaneProxy: one plane's buffer and strides.
package app.transport

import java.nio.ByteBuffer

interface ImagePlane {
    fun getRowStride(): Int
    fun getPixelStride(): Int
    fun getBuffer(): ByteBuffer?
}
