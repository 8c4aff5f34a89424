package starters

/** The starters a service has run, in order. */
class ServiceStartList {
    @JvmField val starters: MutableList<Any> = ArrayList()
}
