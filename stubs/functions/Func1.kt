// Stands in for kotlin.jvm.functions.Function1: it is the real one.
package functions

typealias Func1 = Function1<Any?, Any?>
