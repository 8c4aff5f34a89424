// Stands in for Flutter's SpellCheckChannel: holds the spell-check method handler, null until one is set.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.MethodChannel

class SpellCheckChannel {
    @JvmField
    var handler: SpellCheckMethodHandler? = null

    interface SpellCheckMethodHandler {
        fun initiateSpellCheck(locale: String, text: String, result: MethodChannel.Result)
    }
}
