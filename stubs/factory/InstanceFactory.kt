// Stands in for a dagger-style Factory/Provider of one instance.
package factory

interface InstanceFactory {
    fun get(): Any
}
