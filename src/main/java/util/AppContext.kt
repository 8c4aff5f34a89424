/*
 * Wraps the application's context, falling back to the Application itself when applicationContext
 * is null. The private constructor leaves create as the only way to build one.
 */
package util

import android.app.Application
import android.content.Context
import android.content.ContextWrapper

/** The application context the service starts in. */
class AppContext private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        @JvmStatic fun create(application: Application): AppContext = AppContext(application.applicationContext ?: application)
    }
}
