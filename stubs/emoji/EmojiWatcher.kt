// Stands in for androidx.emoji2's EmojiTextWatcher (enabled flag, init callback, reprocessing of the text).
package emoji

import emojicompat.EmojiRegistry
import widget.InputField

class EmojiWatcher(@JvmField val editText: InputField) {
    @JvmField var enabled = true
    @JvmField var initCallback: Any? = null

    companion object {
        /** Reprocesses the field's text when the emoji data has loaded (state 1). */
        @JvmStatic
        fun updateText(editText: InputField?, loadState: Int) {
            // emoji2 also requires the field attached to a window and keeps the selection.
            if (loadState == EmojiRegistry.LOAD_STATE_SUCCEEDED && editText != null) {
                EmojiRegistry.get().process(editText.text)
            }
        }
    }
}
