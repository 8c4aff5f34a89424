// Stands in for kotlin.io closeFinally: closes the resource, keeping the first failure.
package g7

object uf {
    @JvmStatic fun a(resource: java.io.Closeable?, cause: Throwable?) {
        if (resource == null) return
        if (cause == null) resource.close() else try { resource.close() } catch (e: Throwable) { cause.addSuppressed(e) }
    }
}
