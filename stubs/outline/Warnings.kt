// Stands in for FileProvider's warning logging.
package outline

import android.util.Log
import java.io.File

object Warnings {
    @JvmStatic
    fun fileWarning(file: File, message: String) {
        Log.w("FileProvider", message + file)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w("FileProvider", message)
    }
}
