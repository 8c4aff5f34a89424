// Stands in for DataStore's update transform (a suspend lambda from old preferences to new ones).
package ub

class p_2(@JvmField val block: suspend (Any?) -> Any?)
