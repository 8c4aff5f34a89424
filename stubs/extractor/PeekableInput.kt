// Stands in for ExoPlayer's ExtractorInput peek operations.
package extractor

interface PeekableInput {
    /** Copies length bytes at the peek position into target; throws EOFException at end of input. */
    fun peekFully(target: ByteArray, offset: Int, length: Int)
    fun resetPeekPosition()
    fun advancePeekPosition(length: Int)
}
