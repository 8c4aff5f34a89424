// Stands in for CameraX's ListFuture, completed through the completer attached to it.
package futures

import concurrent.Completer
import pending.PendingFuture

class CombinedFuture : PendingFuture() {
    @JvmField var completer: Completer? = null
}
