// Stands in for the handler that SuspendWorker kind 3 hands a start result to: MultiTaskContinuation task 2 casts the same object to scope.ConfigHolder, so it is that class.
package bc

typealias h_2 = scope.ConfigHolder
