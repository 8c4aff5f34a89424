// Stands in for Flutter's JSONMessageCodec: the shared instance.
package channels

class JsonCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = JsonCodec()
    }
}
