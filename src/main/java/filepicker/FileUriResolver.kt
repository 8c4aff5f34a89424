package filepicker

import android.content.Context
import android.net.Uri
import java.io.File

/** Resolves the Uri a file was saved to: a file Uri under the directory when both names are known. */
object FileUriResolver {
    @JvmStatic
    fun resolveSavedUri(context: Context, uri: Uri, directory: String?, fileName: String?): Uri =
        if (directory != null && fileName != null) Uri.fromFile(File(directory, fileName)) else uri
}
