// Stands in for a library callback with one no-argument member.
package callbacks

interface NoArgCallback {
    fun onCall()
}
