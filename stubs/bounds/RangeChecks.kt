// Stands in for a minified Preconditions range check (start must not exceed end).
package bounds

object RangeChecks {
    @JvmStatic
    fun checkRange(start: Int, end: Int) {
        require(start in 0..end) { "Invalid range: $start..$end" }
    }
}
