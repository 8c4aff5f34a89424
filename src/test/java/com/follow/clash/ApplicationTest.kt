/*
 * Checks that the application, once started under Robolectric, has already set the app-wide
 * globals: the application instance and the shared app coroutine scope.
 */
package com.follow.clash

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {
    @Test
    fun startSetsTheAppGlobals() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, appstate.AppGlobals.application)
        assertSame(v5.AppGlobals.scope, dispatchers.Scopes.APP)
    }
}
