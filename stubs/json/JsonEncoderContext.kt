// Stands in for firebase-encoders' JsonValueObjectEncoderContext, writing through android.util.JsonWriter.
package json

import android.util.JsonWriter
import codec.EncodeFailure
import java.io.Writer

class JsonEncoderContext(
    writer: Writer,
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, (Any) -> String>,
    @JvmField val fallbackEncoder: ObjectEncoder?,
    @JvmField val ignoreNullValues: Boolean,
) {
    @JvmField val jsonWriter = JsonWriter(writer)

    fun add(value: Any?): JsonEncoderContext {
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Number -> jsonWriter.value(value)
            is Map<*, *> -> {
                jsonWriter.beginObject()
                for ((k, v) in value) {
                    if (v == null && ignoreNullValues) continue
                    // Writes any key through toString, whereas firebase-encoders takes only String
                    // map keys and throws EncodingException for others.
                    jsonWriter.name(k.toString())
                    add(v)
                }
                jsonWriter.endObject()
            }
            is Iterable<*> -> {
                jsonWriter.beginArray()
                for (v in value) add(v)
                jsonWriter.endArray()
            }
            else -> {
                // Arrays need a registered encoder here, whereas firebase-encoders writes them
                // itself.
                val valueEncoder = valueEncoders[value.javaClass]
                val encoder = objectEncoders[value.javaClass] ?: fallbackEncoder
                when {
                    valueEncoder != null -> jsonWriter.value(valueEncoder(value))
                    encoder != null -> encoder(value, this)
                    else -> throw EncodeFailure("Couldn't find encoder for type " + value.javaClass.canonicalName)
                }
            }
        }
        return this
    }

    fun finish() {
        jsonWriter.flush()
    }
}
