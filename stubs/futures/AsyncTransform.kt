// Stands in for CameraX's AsyncFunction (input to a future).
package futures

import pending.PendingFuture

interface AsyncTransform {
    fun apply(input: Any?): PendingFuture
}
