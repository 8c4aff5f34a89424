// Stands in for androidx.core.util.Pools.SimplePool: a pool that holds at most maxPoolSize objects.
package pool

/**
 * Takes any size; SimplePool throws for 0 or less.
 */
class SizedPool(@JvmField val maxPoolSize: Int)
