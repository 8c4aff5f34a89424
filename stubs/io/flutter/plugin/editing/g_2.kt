// Stands in for Flutter's SpellCheckChannel.SpellCheckMethodHandler: a(locale, text, result) is initiateSpellCheck.
package io.flutter.plugin.editing

import imaging.ResultCallback

interface g_2 {
    fun a(locale: String, text: String, result: ResultCallback)
}
