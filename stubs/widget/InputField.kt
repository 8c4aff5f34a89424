// Stands in for an app EditText subclass that the emoji helper works on.
package widget

import android.content.Context
import android.widget.EditText

open class InputField(context: Context) : EditText(context)
