// Stands in for CameraX's ImageInfo (ImmutableImageInfo): the metadata of one image.
package imageinfo

import meta.ImageMeta

class InfoHolder(@JvmField val meta: ImageMeta) {
    fun getTimestamp(): Long = meta.timestamp
}
