// Stands in for Play services' GoogleApi: the API object a remote call is made for.
package client

open class ClientApi
