/*
 * Null until Application.onCreate assigns it; readers must allow for that.
 */
package appstate

import com.follow.clash.Application

/** App-wide state: the running Application. */
object AppGlobals {
    @JvmField var application: Application? = null
}
