// Stands in for FlutterView as Flutter's MouseCursorPlugin uses it: the view whose pointer icon is set.
package views

import android.content.Context
import android.view.View

/**
 * Extends a plain View here, whereas FlutterView is a FrameLayout.
 */
open class HostView(context: Context) : View(context)
