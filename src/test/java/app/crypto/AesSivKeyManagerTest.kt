/*
 * Checks AesSivKeyManager against Tink's AES-SIV types. It then covers the other roles that the
 * manager's Int argument selects: extractor factories, audio-sink event handling, apply and view
 * focus, and static throw helpers. It also covers SampleWriter and NoOpConsumer. Keys and
 * templates are built directly from Tink protos, so parsing and serializing can be compared field
 * by field. Robolectric supplies the main looper, AudioTrack and View focus.
 */
package app.crypto

import aessiv.AesSivKey
import com.google.crypto.tink.daead.AesSivParameters
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.transport.DispatchAdapter
import audio.*
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.daead.AesSivParameters.Variant
import com.google.crypto.tink.proto.AesSivKeyFormat
import com.google.crypto.tink.proto.KeyData.KeyMaterialType.SYMMETRIC
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.proto.OutputPrefixType.*
import com.google.crypto.tink.util.Bytes
import com.google.protobuf.ByteString
import java.io.FileNotFoundException
import java.security.GeneralSecurityException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.crypto.tink.proto.KeyTemplate
import serialization.LegacyKey
import com.google.crypto.tink.internal.ProtoParametersSerialization
import serialization.ProtoKeySerialization
import source.PeriodId
import subtitle.CuesWithTiming
import subtitle.SubtitleExtractor

@RunWith(RobolectricTestRunner::class)
class AesSivKeyManagerTest {
    /**
     * The type URL that every key and template here uses, unless a test passes another.
     */
    private val url = "type.googleapis.com/google.crypto.tink.AesSivKey"
    private val m = AesSivKeyManager(0)
    /**
     * 64 bytes holding 0 to 63, used as the key value of every serialized key.
     */
    private val kb = ByteArray(64) { it.toByte() }
    /**
     * Serializes a key with the fixed key bytes under prefix type t, with id as its id
     * requirement.
     */
    private fun ser(t: OutputPrefixType, id: Int?) = ProtoKeySerialization.create(url,
        com.google.crypto.tink.proto.AesSivKey.newBuilder().setKeyValue(ByteString.copyFrom(kb)).build().toByteString(), SYMMETRIC, t, id)
    private fun params(size: Int, v: Variant) = AesSivParameters.builder().setKeySizeBytes(size).setVariant(v).build()
    /**
     * Wraps a key format in a KeyTemplate, so parseParameters sees a type URL, the format bytes
     * and a prefix type.
     */
    private fun template(u: String, format: AesSivKeyFormat, t: OutputPrefixType) =
        ProtoParametersSerialization.create(KeyTemplate.newBuilder().apply { setTypeUrl(u); setValue(format.toByteString()); setOutputPrefixType(t) }.build())

    @Test fun parametersRoundTrip() {
        val p = params(64, Variant.TINK)
        // Serializing and then parsing must give equal parameters.
        assertEquals(p, m.parseParameters(m.serializeParameters(p)))
        val f = AesSivKeyFormat.newBuilder().setKeySize(32).build()
        // The LEGACY prefix parses to the CRUNCHY variant, and the key size of 32 carries over.
        assertEquals(params(32, Variant.CRUNCHY), m.parseParameters(template(url, f, LEGACY)))
        // A type URL other than url is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { m.parseParameters(template("x", f, RAW)) }
        val v1 = f.toBuilder().setVersion(1).build()
        // Version 1 is refused with a GeneralSecurityException.
        assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException::class.java) { m.parseParameters(template(url, v1, RAW)) }.message)
    }

    @Test fun keyRoundTrip() {
        val s = ser(CRUNCHY, 7)
        // The key bytes, variant and id requirement come back from the proto. Serializing again
        // gives back the URL, value bytes, prefix and id.
        val k = m.parseKey(s) as AesSivKey
        assertArrayEquals(kb, (k.keyBytes.data as Bytes).toByteArray())
        assertEquals(Variant.CRUNCHY, k.parameters.variant); assertEquals(7, k.idRequirement)
        val back = m.serializeKey(k)
        assertEquals(listOf(url, s.value, CRUNCHY, 7), listOf(back.typeUrl, back.value, back.outputPrefixType, back.idRequirement))
    }

    @Test fun createPrimitive() {
        val pt = "plain".toByteArray(); val ad = byteArrayOf(9)
        // With TINK and id 0x01020304 the ciphertext starts with a 5-byte prefix, and body is what
        // follows it.
        val siv = AesSivKeyManager(16).createPrimitive(m.parseKey(ser(TINK, 0x01020304))) as DeterministicAead
        val c = siv.encryptDeterministically(pt, ad)
        // The same plaintext and associated data give identical ciphertexts, and decryption
        // restores the plaintext.
        assertArrayEquals(c, siv.encryptDeterministically(pt, ad)); assertArrayEquals(pt, siv.decryptDeterministically(c, ad))
        val body = c.copyOfRange(5, c.size)
        // The body is the same under every prefix type, and only the prefix changes. RAW has none,
        // LEGACY and CRUNCHY have 0 followed by the id big-endian, and TINK has 1 followed by the
        // id.
        for ((t, prefix) in listOf(RAW to byteArrayOf(), LEGACY to byteArrayOf(0, 1, 2, 3, 4), CRUNCHY to byteArrayOf(0, 1, 2, 3, 4), TINK to byteArrayOf(1, 1, 2, 3, 4))) {
            // RAW gets no id requirement and the others keep 0x01020304. Here the serialization is
            // wrapped in a LegacyKey instead of being parsed first.
            val p = AesSivKeyManager(0).createPrimitive(LegacyKey(ser(t, if (t == RAW) null else 0x01020304))) as DeterministicAead
            val c2 = p.encryptDeterministically(pt, ad)
            assertArrayEquals(prefix + body, c2); assertArrayEquals(pt, p.decryptDeterministically(c2, ad))
        }
    }

    @Test fun factoriesPerType() {
        // Each mapped Int makes getFactories return exactly one extractor of the paired class.
        mapOf(15 to amr.AmrExtractor::class.java, 19 to flac.FlacExtractor::class.java, 24 to ts.Ac3Extractor::class.java, 25 to ts.Ac4Extractor::class.java,
            26 to ts.AdtsExtractor::class.java, 27 to ts.PsExtractor::class.java, 0 to ts.TsExtractor::class.java).forEach { (t, c) ->
            val f = AesSivKeyManager(t)
            val e = f.getFactories().single()
            // A second call returns a new instance, not the one from the first call.
            assertTrue(c.isInstance(e)); assertNotSame(e, f.getFactories()[0])
        }
    }

    @Test fun audioSinkEvents() {
        // Events are dispatched through the main looper's handler, so idle() must run before
        // d.dispatched is read.
        val d = AudioEventDispatcher(Handler(Looper.getMainLooper()))
        val r = AudioRenderer(d)
        val sink = DefaultAudioSink().apply { listener = DispatchAdapter(r, 0) }
        // h is installed as the sink's active handler, which the kind 9 checks below depend on.
        val h = StreamEventHandler(sink, 3).also { sink.activeHandler = it }
        val n = DefaultAudioSink.pendingCount.get()
        AesSivKeyManager(6).handleEvent(h)
        // Kind 6 lowers the shared pendingCount by one. n is read first because the counter is
        // static.
        assertEquals(n - 1, DefaultAudioSink.pendingCount.get())
        sink.configuration = DefaultAudioSink.Configuration(4, BufferSpec(17640))
        // 17640 bytes of 16-bit stereo is 17640 / 4 = 4410 frames, which is 100 ms at 44100 Hz.
        sink.trackWrapper = AudioTrackWrapper(AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 17640, AudioTrack.MODE_STREAM))
        sink.lastTimestampMs = SystemClock.elapsedRealtime() - 250
        // Kind 7 posts a TrackEvent, and then the 17640 bytes, the 100 ms of buffer and the 250 ms
        // since lastTimestampMs.
        AesSivKeyManager(7).handleEvent(h)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(d.dispatched[0] is TrackEvent); assertArrayEquals(longArrayOf(17640, 100, 250), d.dispatched[1] as LongArray)
        var woke = 0
        r.wakeupListener = renderer.WakeupListener { woke++ }
        // Two kind 8 events, one before and one after notifyEnabled is set, wake the renderer
        // once.
        AesSivKeyManager(8).handleEvent(h); sink.notifyEnabled = true; AesSivKeyManager(8).handleEvent(h)
        assertEquals(1, woke)
        // A new handler that isn't sink.activeHandler leaves eventReceived false, while h sets it.
        AesSivKeyManager(9).handleEvent(StreamEventHandler(sink, 4)); assertFalse(sink.eventReceived)
        AesSivKeyManager(9).handleEvent(h); assertTrue(sink.eventReceived)
        r.capabilitiesListener = selection.TrackSelector(null)
        // With the capabilities listener built from a null argument, kind 10 throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { AesSivKeyManager(10).handleEvent(SinkEventHandler(sink)) }
        AesSivKeyManager(5).handleEvent(Stats(null))
        // Kind 5 accepts a Stats built with null, while kind 0 rejects a null event.
        assertThrows(NullPointerException::class.java) { AesSivKeyManager(0).handleEvent(null) }
    }

    @Test fun applyAndViewFocus() {
        // Kind 14 wraps the held value in a list, and kind 0 returns the player's list.
        assertEquals(listOf("v"), AesSivKeyManager(14).apply(holders.ValueHolder("v")))
        assertEquals(listOf(1, 2), m.apply(app.dispatch.PlayerImpl(listOf(1, 2))))
        // Being focusable in touch mode lets requestFocus take focus even in touch mode. Focus is
        // checked both before and after the request.
        val v = View(RuntimeEnvironment.getApplication()).apply { isFocusable = true; isFocusableInTouchMode = true }
        assertFalse(m.isViewFocused(v))
        v.requestFocus()
        assertTrue(m.isViewFocused(v))
    }

    @Test fun sampleWriter() {
        // Two cues, which are encoded together below as one sample payload.
        val cs = com.google.common.collect.ImmutableList.copyOf(listOf("a", "b"))
        val ex = SubtitleExtractor(media.Format(Long.MAX_VALUE))
        // The format holds Long.MAX_VALUE, so the writer's 1000 is added and a start of 5000
        // becomes sample time 6000.
        SampleWriter(ex, 1000, 2).accept(CuesWithTiming(cs, 5000, 300))
        // This start gives a sample time of 1000 alone, which is the second metadata row.
        SampleWriter(ex, 1000, 0).accept(CuesWithTiming(cs, -9223372036854775807L, 300))
        val enc = cues.CueEncoder.encode(300, cs)
        assertArrayEquals(enc, ex.trackOutput.data[0])
        // Row 0 holds time 6000, then 3, the payload size and 0.
        assertArrayEquals(longArrayOf(6000, 3, enc.size.toLong(), 0), ex.trackOutput.metadata[0])
        assertEquals(1000L, ex.trackOutput.metadata[1][0])
        val ex2 = SubtitleExtractor(media.Format(200))
        SampleWriter(ex2, 1000, 0).accept(CuesWithTiming(cs, 5000, 300))
        // A format value of 200 takes the place of the writer's 1000: 5000 + 200 = 5200.
        assertEquals(5200L, ex2.trackOutput.metadata[0][0])
        // That writer rejects the -9223372036854775807 start with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { SampleWriter(ex2, 1000, 0).accept(CuesWithTiming(cs, -9223372036854775807L, 300)) }
        // Totals are keyed by "s" plus the period uid, so PeriodId(1) becomes "s1".
        val stats = Stats { _, p -> "s" + p.periodUid }
        val spec = CounterSpec("src", PeriodId(1))
        SampleWriter(spec, 2, 40, 9).handleEvent(stats); SampleWriter(spec, 3, 10, 9).handleEvent(stats)
        SampleWriter(CounterSpec("src", null), 5, 5, 0).handleEvent(stats)
        // Long totals add 40 + 10 = 50 and int totals add 2 + 3 = 5. The spec with a null period
        // adds nothing.
        assertEquals(mapOf("s1" to 50L), stats.longTotals); assertEquals(mapOf("s1" to 5L), stats.intTotals)
    }

    @Test fun noOpConsumerChecksArgument() {
        // Every NoOpConsumer kind from 0 to 29 accepts a Stats and throws on null.
        for (s in 0..29) {
            NoOpConsumer(s).handleEvent(Stats(null))
            assertThrows(NullPointerException::class.java) { NoOpConsumer(s).handleEvent(null) }
        }
    }

    @Test fun throwHelpers() {
        // throwState appends the Int to the prefix, and throwArgument joins the string with its
        // Ints. throwFileNotFound takes the prefix second, which gives "no x".
        assertEquals("bad: 1", assertThrows(IllegalStateException::class.java) { AesSivKeyManager.throwState(1, "bad: ") }.message)
        assertEquals("a123", assertThrows(IllegalArgumentException::class.java) { AesSivKeyManager.throwArgument("a", 1, 2, 3) }.message)
        assertEquals("no x", assertThrows(FileNotFoundException::class.java) { AesSivKeyManager.throwFileNotFound("x", "no ") }.message)
    }
}
