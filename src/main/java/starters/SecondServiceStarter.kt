/*
 * Only records that start ran, in a volatile flag that other threads can read.
 */
package starters

import android.app.Service

/** One of the three starters a service runs at creation; records that it started. */
class SecondServiceStarter(@JvmField val service: Service) {
    @Volatile @JvmField var started = false
    fun start() { started = true }
}
