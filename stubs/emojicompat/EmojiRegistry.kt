// Stands in for androidx.emoji2's EmojiCompat singleton (lock, init callbacks, load state, process).
package emojicompat

import java.util.concurrent.locks.ReentrantReadWriteLock

class EmojiRegistry private constructor() {
    @JvmField val lock = ReentrantReadWriteLock()
    @JvmField val initCallbacks: MutableSet<Any?> = LinkedHashSet()
    @JvmField var loadState = LOAD_STATE_SUCCEEDED
    @JvmField var processCount = 0

    fun getLoadState(): Int {
        lock.readLock().lock()
        try { return loadState } finally { lock.readLock().unlock() }
    }

    /**
     * Returns text unchanged; EmojiCompat.process adds emoji spans and throws before loading
     * succeeds.
     */
    fun process(text: CharSequence?): CharSequence? {
        processCount++
        return text
    }

    companion object {
        const val LOAD_STATE_SUCCEEDED = 1
        private val instance = EmojiRegistry()

        @JvmStatic
        fun get(): EmojiRegistry = instance
    }
}
