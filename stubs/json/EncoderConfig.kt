// Stands in for firebase-encoders' JsonDataEncoderBuilder settings (per-type encoders, fallback, null handling).
package json

import logs.LogBatch

typealias ObjectEncoder = (Any, JsonEncoderContext) -> Unit

class EncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder> = mapOf(
        LogBatch::class.java to { batch, ctx -> ctx.add(mapOf("logRequest" to (batch as LogBatch).logRequests)) }),
    @JvmField val valueEncoders: Map<Class<*>, (Any) -> String> = emptyMap(),
    @JvmField val fallbackEncoder: ObjectEncoder? = null,
    @JvmField val ignoreNullValues: Boolean = false,
)
