/*
 * Sets AppGlobals.application and Scopes.APP in onCreate, which runs before the app's services or
 * tile are created.
 */
package com.follow.clash

import appstate.AppGlobals

/** The app's Application: makes itself reachable through AppGlobals at the start. */
class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        AppGlobals.application = this
        dispatchers.Scopes.APP = v5.AppGlobals.scope
    }
}
