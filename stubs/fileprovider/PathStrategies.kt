// Stands in for androidx.core FileProvider's SimplePathStrategy and its per-authority cache.
package fileprovider

import android.content.Context
import java.io.File

class PathStrategies(@JvmField val authority: String?) {
    @JvmField val roots: HashMap<String, File> = HashMap()

    fun addRoot(name: String, root: File): PathStrategies {
        roots[name] = root.canonicalFile
        return this
    }

    companion object {
        private val cache = HashMap<String?, PathStrategies>()

        /**
         * Ignores context and starts with no roots, whereas FileProvider reads the roots from the
         * provider's XML meta-data.
         */
        @JvmStatic
        fun forAuthority(context: Context, authority: String?): PathStrategies =
            synchronized(cache) { cache.getOrPut(authority) { PathStrategies(authority) } }

        /** Drops a trailing slash so that "/d/files/" and "/d/files" compare alike. */
        @JvmStatic
        fun normalize(path: String): String = if (path.endsWith("/")) path.substring(0, path.length - 1) else path
    }
}
