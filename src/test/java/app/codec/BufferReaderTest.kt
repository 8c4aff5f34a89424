/*
 * Checks BufferReader in each role its constructors give it. These are little-endian sized reads
 * and LEB128 varints over a byte array, length-marked varints pulled from an ExtractorInput, a
 * list of longs, a sample stream over a playback period, and a brands holder's text. Failures are
 * checked through InvalidDataException messages, which give the read's offset in hex.
 */
package app.codec

import app.transport.DispatchAdapter
import decoder.InputBuffer
import exceptions.InvalidDataException
import extractor.ExtractorInput
import media.FormatHolder
import org.junit.Assert.*
import org.junit.Test
import playback.PlaybackPeriod
import playback.TrackState
import samples.SampleQueue

class BufferReaderTest {
    /**
     * Builds a reader over the given bytes. Taking Ints lets the tests write 0xFF without casts,
     * and toByte truncates each one.
     */
    private fun r(vararg b: Int) = BufferReader(0, 0, DispatchAdapter(ByteArray(b.size) { b[it].toByte() }, 0))
    private fun msg(f: () -> Unit) = assertThrows(InvalidDataException::class.java) { f() }.message

    @Test fun sizedLittleEndianReads() {
        // The reads take 2+2+3+5+5+1 = 18 bytes in order, which the position check confirms.
        val r = r(0xFF, 0xFF, 0x34, 0x12, 1, 2, 0xFF, 0, 0, 0, 0, 0xFF, 1, 2, 3, 4, 5, 0x7F)
        // FF FF read little-endian and sign-extended is -1. The right-extended read then puts 34
        // 12 in the top bytes, giving 0x12340000.
        assertEquals(-1, r.readSizedInt(2))
        assertEquals(0x12340000, r.readSizedRightExtendedInt(2))
        assertEquals(0xFF0201, r.readSizedUnsignedInt(3))
        // In 00 00 00 00 FF the top byte is set, so the five-byte value sign-extends to
        // 0xFFFFFFFF00000000, which is -0x100000000.
        assertEquals(-0x100000000L, r.readSizedLong(5))
        // 01 02 03 04 05 shifted up three bytes gives 0x0504030201000000.
        assertEquals(0x0504030201000000L, r.readSizedRightExtendedLong(5))
        assertEquals(0x7F00000000000000L, r.readSizedRightExtendedLong(1))
        assertEquals(18, r.position)
        // At position 18 the error offset is 0x12. Ints accept at most 4 bytes and longs at most
        // 8.
        assertEquals("Invalid size 5 for sized int at offset 0x12", msg { r.readSizedInt(5) })
        assertEquals("Invalid size 9 for sized long at offset 0x12", msg { r.readSizedLong(9) })
        // 00 00 00 80 is 0x80000000, which is above Int.MAX_VALUE, so the unsigned read fails at
        // its start offset.
        assertEquals("Encountered valid sized uint that is out of range at offset 0x0", msg { r(0, 0, 0, 0x80).readSizedUnsignedInt(4) })
    }

    @Test fun varint32AndSkip() {
        val r = r(0xAC, 2, 0xFF, 0xFF, 0xFF, 0xFF, 7, 0x80, 0x80, 1, 9)
        // In AC 02, 0x2C plus 2 shifted by 7 gives 44 + 256 = 300.
        assertEquals(300, r.readVarint32())
        // Four FF bytes and then 07 give 2^28 − 1 + 7·2^28 = 2^31 − 1.
        assertEquals(Int.MAX_VALUE, r.readVarint32())
        // Skips 80 80 01, three bytes, which leaves position 10 on the final 09.
        r.skipVarint()
        assertEquals(10, r.position)
        val bad = r(0xFF, 0xFF, 0xFF, 0xFF, 8)
        // Ending in 08 gives 2^31, one past Int.MAX_VALUE. The failed read leaves the position at
        // 0.
        assertEquals("Encountered valid uleb128 that is out of range at offset 0x0", msg { bad.readVarint32() })
        assertEquals(0, bad.position)
        // All five bytes have the continuation bit set, so the value never ends and the skip
        // fails.
        assertEquals("Invalid uleb128 integer encountered at offset 0x0", msg { r(0x80, 0x80, 0x80, 0x80, 0x80).skipVarint() })
    }

    @Test fun varint64FromExtractorInput() {
        val data = byteArrayOf(0x40, 2, 0x81.toByte(), 0x20, 1, 0, 9, 1, 2, 3, 4, 0)
        var p = 0
        // Serves each requested length from data and advances p, so reads arrive in order.
        val input = ExtractorInput { t, o, l, _ -> System.arraycopy(data, p, t, o, l); p += l; true }
        val r = BufferReader(7, 0)
        // The first byte's highest set bit gives the length: 0x40 gives 2 bytes, 0x81 gives 1,
        // 0x20 gives 3 and 0x09 gives 5. The marker bit is dropped and the rest is read
        // big-endian, so 20 01 00 is 256 and 09 01 02 03 04 is 0x0101020304.
        assertEquals(2L, r.readVarint64(input))
        assertEquals(1L, r.readVarint64(input))
        assertEquals(256L, r.readVarint64(input))
        assertEquals(0x0101020304L, r.readVarint64(input))
        // A first byte of 0 has no length bit, so the read gives Long.MIN_VALUE. Position 11
        // counts only the 2+1+3+5 bytes of the four good values.
        assertEquals(Long.MIN_VALUE, r.readVarint64(input))
        assertEquals(11, r.position)
    }

    @Test fun longList() {
        val r = BufferReader(1)
        r.appendLong(5); r.appendLong(6)
        r.appendLongs(longArrayOf(7, 8, 9))
        // Two single appends and three bulk ones give five longs, at indexes 0 to 4.
        assertEquals(9L, r.getLong(4))
        assertEquals("Invalid index 5, size is 5", assertThrows(IndexOutOfBoundsException::class.java) { r.getLong(5) }.message)
    }

    @Test fun sampleStreamOverPeriod() {
        val period = PlaybackPeriod(listOf(TrackState(SampleQueue(10, 20, 30))))
        val s = BufferReader(0, 0, period)
        val b = InputBuffer()
        // The queue holds samples at 10, 20 and 30.
        assertTrue(s.isReady)
        assertEquals(-4, s.readData(FormatHolder(), b, 0)); assertEquals(10L, b.timeUs)
        // seek(20) returns 1, and the next read yields the 30 sample. After that no samples are
        // left, so isReady turns false.
        assertEquals(1, s.seek(20))
        assertEquals(-4, s.readData(FormatHolder(), b, 0)); assertEquals(30L, b.timeUs)
        assertFalse(s.isReady)
        // No error is pending yet, so this call doesn't throw. Once one is set, it is rethrown as
        // an IOException with its message.
        s.checkError()
        period.pendingError = app.rtsp.RtspPlaybackException("lost")
        assertEquals("lost", assertThrows(java.io.IOException::class.java) { s.checkError() }.message)
        period.released = true
        // Once the period is released, both calls return -3.
        assertEquals(-3, s.readData(FormatHolder(), b, 0)); assertEquals(-3, s.seek(0))
    }

    @Test fun unsupportedBrandsToString() {
        // The ints are four-character codes printed as ASCII: 0x71742020 prints as "qt  " with two
        // trailing spaces.
        assertEquals("UnsupportedBrands{major=qt  , compatible=[isom, avc1]}", BufferReader(intArrayOf(0x69736f6d, 0x61766331), 0x71742020).toString())
    }
}
