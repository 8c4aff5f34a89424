// Stands in for the handler that SuspendWorker kind 3 hands a start result to (members added by its caller's owner as used).
package bc

interface h_2
