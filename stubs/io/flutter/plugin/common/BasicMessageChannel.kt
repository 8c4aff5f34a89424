// Stands in for Flutter's BasicMessageChannel: messenger, channel name, codec and task queue.
package io.flutter.plugin.common

class BasicMessageChannel(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: JSONMessageCodec,
    @JvmField val taskQueue: Any?,
    @JvmField val kind: Int,
)
