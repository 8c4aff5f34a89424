// Stands in for androidx.emoji2's EmojiEditTextHelper.HelperInternal19 (owns the text watcher).
package emojiimpl

import emoji.EmojiWatcher
import widget.InputField

class HelperImpl(field: InputField) {
    @JvmField val textWatcher: Any = EmojiWatcher(field)
}
