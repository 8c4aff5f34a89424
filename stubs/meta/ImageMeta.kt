// Stands in for CameraX's image metadata value (sensor-to-buffer matrix, tag bundle, timestamp).
package meta

import app.transport.ImageTags

class ImageMeta(@JvmField val matrix: Any?, @JvmField val tags: ImageTags, @JvmField val timestamp: Long)
