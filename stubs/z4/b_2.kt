// Stands in for the window layout tracker (WindowInfoTracker); c is its backend.
package z4

class b_2(@JvmField val c: Any? = a5.a_2())
