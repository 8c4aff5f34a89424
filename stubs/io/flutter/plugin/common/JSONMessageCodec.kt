// Stands in for Flutter's JSONMessageCodec: the shared instance.
package io.flutter.plugin.common

class JSONMessageCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = JSONMessageCodec()
    }
}
