// Stands in for firebase-encoders' JsonDataEncoderBuilder result (holds the encoder configuration).
package encoding

import json.EncoderConfig

class EncoderHolder(@JvmField val config: Any = EncoderConfig())
