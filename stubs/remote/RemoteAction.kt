// Stands in for Play services' RemoteCall: accept(client, completionSource) runs the call on a connected client.
package remote

interface RemoteAction {
    fun accept(o: Any?, o1: Any?)
}
