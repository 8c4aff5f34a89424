// Stands in for Google data transport's CctTransportBackend (read timeout and JSON encoder).
package cct

import encoding.EncoderHolder

class TransportBackend(@JvmField val encoder: EncoderHolder = EncoderHolder(), @JvmField val readTimeout: Int = 40000)
