// Stands in for kotlin.Triple (X, Y, Z).
package jb

class f(@JvmField val X: Any?, @JvmField val Y: Any?, @JvmField val Z: Any?)
