// Stands in for ExoPlayer's DashSegmentIndex.
package segments

import media.UriRange

interface SegmentIndex {
    fun timeOf(streamLength: Long): Long
    fun firstIndex(): Long
    fun durationOf(position: Long, positionUs: Long): Long
    fun firstAvailableIndex(input: Long, minCommittedOutputBytes: Long): Long
    fun indexAt(input: Long, encodedSize: Long): Long
    fun nextAvailableTime(input: Long, encodedSize: Long): Long
    fun availableCount(input: Long, encodedSize: Long): Long
    fun count(input: Long): Long
    fun isExplicit(): Boolean
    fun uriOf(segment: Long): UriRange
}
