// Stands in for kotlin.Result.Failure: the failed outcome holding its exception.
package jb

class c_2(@JvmField val X: Throwable)
