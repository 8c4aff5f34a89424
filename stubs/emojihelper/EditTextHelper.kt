// Stands in for androidx.emoji2's EmojiEditTextHelper (holds its implementation).
package emojihelper

import emojiimpl.HelperImpl
import widget.InputField

class EditTextHelper(field: InputField) {
    @JvmField val helperImpl: Any = HelperImpl(field)
}
