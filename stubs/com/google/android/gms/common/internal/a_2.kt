// Stands in for Play services' BaseGmsClient: q() is getService, the connected service's interface.
package com.google.android.gms.common.internal

abstract class a_2 {
    abstract fun q(): Any?
}
