// Stands in for kotlin.io LinesSequence over a BufferedReader.
package sb

class b_2(private val reader: java.io.BufferedReader, kind: Int) : Sequence<String> {
    override fun iterator(): Iterator<String> = reader.lineSequence().iterator()
}
