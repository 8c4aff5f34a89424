// Stands in for kotlin.Unit (Unit.INSTANCE): INSTANCE is the real Unit.
package core

class Empty private constructor() {
    companion object {
        @JvmField
        val INSTANCE: Unit = Unit
    }
}
