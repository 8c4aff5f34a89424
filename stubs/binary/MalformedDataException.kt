// Stands in for a binary-format parser's malformed-data exception (message built with String.format).
package binary

class MalformedDataException(cause: Throwable?, format: String, vararg args: Any?) :
    RuntimeException(String.format(format, *args), cause)
