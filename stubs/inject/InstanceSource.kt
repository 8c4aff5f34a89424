// Stands in for javax.inject.Provider.
package inject

fun interface InstanceSource {
    fun get(): Any?
}
