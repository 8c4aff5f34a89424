package core

import android.app.Application

/** The app-wide values the VPN service jobs read. */
object AppGlobals {
    @JvmField @Volatile var application: Application? = null
}
