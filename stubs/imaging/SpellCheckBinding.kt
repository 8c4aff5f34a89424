// Stands in for Flutter's SpellCheckChannel: holds the spell-check method handler, null until one is set.
package imaging

import io.flutter.plugin.editing.g_2

class SpellCheckBinding {
    @JvmField
    var handler: g_2? = null
}
