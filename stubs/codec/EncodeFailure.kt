// Stands in for firebase-encoders' EncodingException.
package codec

class EncodeFailure(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
