// Stands in for CameraX's TagBundle: tags attached to an image; EMPTY has none.
package app.transport

class ImageTags(@JvmField val tags: Map<String, Any?>) {
    companion object {
        @JvmField
        val EMPTY = ImageTags(emptyMap())
    }
}
