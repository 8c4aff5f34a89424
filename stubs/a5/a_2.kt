// Stands in for the window layout backend: a registers a listener for an activity's layout (its decor view's bounds as a Rect, at once and on every global layout), b removes it.
package a5

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import java.util.concurrent.Executor
import java.util.function.Consumer

class a_2 {
    private val registered = HashMap<Consumer<Any?>, Pair<Activity, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun a(activity: Activity, executor: Executor, listener: Consumer<Any?>) {
        val view = activity.window.decorView
        val report = ViewTreeObserver.OnGlobalLayoutListener {
            val bounds = Rect()
            view.getWindowVisibleDisplayFrame(bounds)
            executor.execute { listener.accept(bounds) }
        }
        synchronized(registered) { registered[listener] = activity to report }
        view.viewTreeObserver.addOnGlobalLayoutListener(report)
        report.onGlobalLayout()
    }

    fun b(listener: Consumer<Any?>) {
        val entry = synchronized(registered) { registered.remove(listener) } ?: return
        entry.first.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(entry.second)
    }
}
