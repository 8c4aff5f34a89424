// Stands in for A table entry of its caller (plain).
package entries;

public final class Entry {
}
