// Stands in for kotlin.io.CloseableKt.closeFinally: close after a failure, the close's own failure suppressed.
package helpers

import java.io.Closeable

object Closeables {
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) { closeable.close(); return }
        try { closeable.close() } catch (t: Throwable) { cause.addSuppressed(t) }
    }
}
