/*
 * The result may be null, so implementations must handle a missing answer.
 */
package com.follow.clash.core

/** Receives the text result of a call into the core. */
interface InvokeInterface {
    fun onResult(result: String?)
}
