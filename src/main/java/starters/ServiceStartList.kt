/*
 * Keeps the starters in run order. first casts index 0, so it throws unless a FirstServiceStarter
 * was added first.
 */
package starters

/** The starters a service has run, in order. */
class ServiceStartList {
    @JvmField val starters: MutableList<Any> = ArrayList()

    /** The first starter: it keeps the service's foreground notification. */
    val first: FirstServiceStarter get() = starters[0] as FirstServiceStarter
}
