// Stands in for CameraX's ListFuture, completed through the completer attached to it.
package futures

import com.google.common.util.concurrent.AbstractFuture
import concurrent.Completer

class CombinedFuture : AbstractFuture<Any?>() {
    @JvmField var completer: Completer? = null
}
