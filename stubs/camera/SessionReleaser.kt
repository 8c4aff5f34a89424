// Stands in for a CameraX callback that releases a preview session (one no-argument member).
package camera

interface SessionReleaser {
    fun releaseSession()
}
