// Stands in for Play services' BaseGmsClient: getService is the connected service's interface.
package com.google.android.gms.common.internal

abstract class BaseGmsClient {
    abstract fun getService(): Any?
}
