// Stands in for ExoPlayer's RangedUri.
package media

data class UriRange(val uri: String?, val start: Long, val length: Long)
