// Stands in for androidx.emoji2's EmojiKeyListener: wraps a key listener, forwarding to it.
package emoji

import android.text.Editable
import android.text.method.KeyListener
import android.view.KeyEvent
import android.view.View

class EmojiKeyListener(@JvmField val keyListener: KeyListener) : KeyListener {
    override fun getInputType(): Int = keyListener.inputType
    /**
     * Only forwards; emoji2's EmojiKeyListener first lets EmojiCompat delete a whole emoji on
     * delete keys.
     */
    override fun onKeyDown(view: View?, content: Editable?, keyCode: Int, event: KeyEvent?): Boolean =
        keyListener.onKeyDown(view, content, keyCode, event)
    override fun onKeyUp(view: View?, text: Editable?, keyCode: Int, event: KeyEvent?): Boolean =
        keyListener.onKeyUp(view, text, keyCode, event)
    override fun onKeyOther(view: View?, text: Editable?, event: KeyEvent?): Boolean =
        keyListener.onKeyOther(view, text, event)
    override fun clearMetaKeyState(view: View?, content: Editable?, states: Int) =
        keyListener.clearMetaKeyState(view, content, states)
}
