// Stands in for data transport's SynchronizationGuard.CriticalSection.
package guard

interface GuardedSection {
    fun deleteOldEvents(): Any?
}
