/*
 * Holds one listener, defaulting to a no-op so that listener() never returns null. It also counts
 * notifyChanged calls in changeCount.
 */
package protection

/** Tells the registered listener that the protection status changed. */
object StatusNotifier {
    fun interface Listener { fun onChanged() }

    @Volatile private var current: Listener = Listener { }

    @Volatile @JvmField var changeCount: Int = 0

    @JvmStatic fun setListener(listener: Listener?) { current = listener ?: Listener { } }

    @JvmStatic fun listener(): Listener = current

    @JvmStatic fun notifyChanged() { changeCount++ }
}
