// Stands in for Flutter's BasicMessageChannel: messenger, channel name, codec and task queue.
package support

import channels.JsonCodec
import engine.MessageBus

class ChannelHolder(
    @JvmField val messenger: MessageBus,
    @JvmField val name: String,
    @JvmField val codec: JsonCodec,
    @JvmField val taskQueue: Any?,
    @JvmField val kind: Int,
)
