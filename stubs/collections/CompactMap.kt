// Stands in for a small-capacity map (a HashMap subclass); CompactMap(capacity).
package collections

class CompactMap<K, V>(capacity: Int) : HashMap<K, V>(capacity)
