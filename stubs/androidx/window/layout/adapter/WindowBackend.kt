// Stands in for androidx.window's WindowBackend (plain stand-in): registerLayoutChangeCallback reports an activity's layout (its decor view's bounds as a Rect, at once and on every global layout), unregisterLayoutChangeCallback stops it.
package androidx.window.layout.adapter

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import java.util.concurrent.Executor
import java.util.function.Consumer

class WindowBackend {
    private val registered = HashMap<Consumer<Any?>, Pair<Activity, ViewTreeObserver.OnGlobalLayoutListener>>()

    /**
     * Reports a Rect from getWindowVisibleDisplayFrame here, while androidx's backend reports
     * WindowLayoutInfo display features to its callback.
     */
    fun registerLayoutChangeCallback(activity: Activity, executor: Executor, callback: Consumer<Any?>) {
        val view = activity.window.decorView
        val report = ViewTreeObserver.OnGlobalLayoutListener {
            val bounds = Rect()
            view.getWindowVisibleDisplayFrame(bounds)
            executor.execute { callback.accept(bounds) }
        }
        synchronized(registered) { registered[callback] = activity to report }
        view.viewTreeObserver.addOnGlobalLayoutListener(report)
        report.onGlobalLayout()
    }

    fun unregisterLayoutChangeCallback(callback: Consumer<Any?>) {
        val entry = synchronized(registered) { registered.remove(callback) } ?: return
        entry.first.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(entry.second)
    }
}
