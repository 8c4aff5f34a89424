// Stands in for the handler that SuspendWorker kind 3 hands a start result to: scope.ConfigHolder implements it (MultiTaskContinuation task 2 casts the same object to ConfigHolder).
package bc

interface h_2
