/*
 * Checks one adapter class, DispatchAdapter, that takes on a different role depending on the
 * object it wraps. It acts as an async transform, a segment index, a flow, an event-stream
 * handler, a session releaser, a factory, a loader callback, an uploader, a camera-data observer,
 * a binary reader and a key-listener wrapper. Each test builds the adapter around one target and
 * then calls it through the matching interface or method. The test then checks what reached the
 * target. Most targets are plain fakes, and some tests also use Robolectric shadows, a local HTTP
 * server or an in-memory database.
 */
package app.transport

import android.os.Looper
import arch.Mapper
import camera.PreviewSession
import camera.SessionReleaser
import cct.TransportBackend
import collectors.CheckedCollector
import com.sun.net.httpserver.HttpServer
import concurrent.Completer
import events.EventSink
import events.EventStreamHandler
import factory.InstanceFactory
import futures.AsyncTransform
import futures.CombinedFuture
import hls.StreamPeriod
import http.UploadRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import loading.LoaderCallback
import loading.TrackGroupList
import logs.LogBatch
import media.UriRange
import model.TrackSet
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import segments.SegmentIndex
import state.ObservableState
import store.SchemaHelper
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class DispatchAdapterTest {
    @Test
    fun applyGivesMapperResultAsImmediateFuture() {
        // The mapper's result comes back in an already completed future, so get() returns at once;
        // "x" mapped by "m$it" gives "mx".
        val f: AsyncTransform = DispatchAdapter(Mapper { "m$it" }, 1)
        assertEquals("mx", f.apply("x").get())
        // A mapper that throws fails apply itself rather than producing a failed future, and the
        // exception keeps its own message.
        val e = assertThrows(IllegalStateException::class.java) { DispatchAdapter(Mapper { error("bad") }, 1).apply(1) }
        assertEquals("bad", e.message)
    }

    @Test
    fun singleSegmentIndex() {
        val r = UriRange("u", 5, 10)
        val i: SegmentIndex = DispatchAdapter(r, 2)
        // A single-segment index over a period of 7000 reports first index 0, start time 0, index
        // 0 at any time, a count of 1, and a duration equal to the whole period. The next
        // available time is -9223372036854775807, which is Long.MIN_VALUE + 1.
        assertEquals(listOf(0L, 0L, 0L, 0L, 1L, 1L, 7000L, -9223372036854775807L),
            listOf(i.firstIndex(), i.timeOf(3), i.indexAt(9, 7000), i.firstAvailableIndex(9, 7000), i.count(7000),
                i.availableCount(9, 7000), i.durationOf(4, 7000), i.nextAvailableTime(9, 7000)))
        assertTrue(i.isExplicit())
        // Every segment number resolves to the very same UriRange instance.
        assertSame(r, i.uriOf(4))
    }

    @Test
    fun collectByType() = runBlocking {
        assertEquals(listOf(1, 2), DispatchAdapter(flowOf(1, 2), 6).toList())
        var sink: CheckedCollector? = null
        // The block runs with a CheckedCollector as its receiver, and that collector is marked
        // released once collection has finished.
        assertEquals(listOf(3), DispatchAdapter { sink = this as CheckedCollector; emit(3) }.toList())
        assertTrue(sink!!.released)
        // An ObservableState seen as a flow emits its current value first.
        assertEquals(4, DispatchAdapter(ObservableState(4), 0).first())
    }

    @Test
    fun eventChannelListenAndCancel() {
        val got = ArrayList<Any?>()
        val sink = object : EventSink {
            override fun success(event: Any?) { got += event }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }
        val state = ObservableState(1)
        // The inner adapter turns the state into a flow, and the outer one turns that flow into an
        // event-stream handler.
        val h: EventStreamHandler = DispatchAdapter(DispatchAdapter(state, 0), 3)
        // onListen delivers the current value 1 at once, and the change to 2 follows.
        h.onListen(sink)
        state.value = 2
        // After onCancel the value 3 is not delivered and the state's listener is removed, so
        // cancelling fully detaches.
        h.onCancel()
        state.value = 3
        assertEquals(listOf<Any?>(1, 2), got)
        assertNull(state.listener)
    }

    @Test
    fun releaseSessionReleasesThenCompletes() {
        val c = Completer()
        val s = object : PreviewSession(c) {
            // The assertion inside release proves the session is released before the completer's
            // future is completed.
            override fun release() { assertFalse(c.future.isDone); super.release() }
        }
        (DispatchAdapter(s, 0) as SessionReleaser).releaseSession()
        assertTrue(s.released && c.future.isDone)
    }

    @Test
    fun getBuildsEventStoreSchemaHelper() {
        val app = RuntimeEnvironment.getApplication()
        // The source lambda supplies the Context. The factory builds a SchemaHelper for the named
        // events database at schema version 4.
        val h = (DispatchAdapter(inject.InstanceSource { app }, 0) as InstanceFactory).get() as SchemaHelper
        assertEquals("com.google.android.datatransport.events", h.databaseName)
        assertEquals(4, h.writableDatabase.version)
    }

    @Test
    fun hlsLoadRequestedAndPrepared() {
        val calls = ArrayList<Any>()
        val cb = object : StreamPeriod.Callback {
            override fun onLoadRequested(period: StreamPeriod) { calls += "load" to period }
            override fun onPrepared(period: StreamPeriod) { calls += "prepared" to period }
        }
        val g = listOf(TrackSet("a"), TrackSet("b"), TrackSet("c"))
        // The first wrapper holds two track groups and the second holds one, so preparation has to
        // wait for both.
        val p = StreamPeriod(cb, listOf(StreamPeriod.Wrapper(TrackGroupList(g[0], g[1])), StreamPeriod.Wrapper(TrackGroupList(g[2]))))
        val d = DispatchAdapter(p, 0)
        (d as LoaderCallback).onLoadRequested(object : loading.Loadable {})
        // After the first onPrepared, trackGroups is still null because one wrapper is still
        // pending. The second call finishes preparation with a single "prepared" callback and
        // groups a, b, c in wrapper order.
        d.onPrepared()
        assertNull(p.trackGroups)
        d.onPrepared()
        assertEquals(listOf("load" to p, "prepared" to p), calls)
        assertEquals(g, (0 until p.trackGroups!!.length).map { p.trackGroups!![it] })
    }

    @Test
    fun attachCompleterOnlyOnce() {
        val f = CombinedFuture()
        val d = DispatchAdapter(f, 0)
        val c = Completer()
        // The returned description embeds the adapter's own toString. A second attach fails, and
        // the future keeps the first completer.
        assertEquals("ListFuture[$d]", d.attachCompleter(c))
        val e = assertThrows(IllegalStateException::class.java) { d.attachCompleter(Completer()) }
        assertEquals("The result can only set once!", e.message)
        assertSame(c, f.completer)
    }

    @Test
    fun uploadPostsGzipJsonAndMapsStatus() {
        val bodies = ArrayList<String>()
        // Port 0 lets the system choose a free port, which base then reads back.
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${srv.address.port}"
        srv.createContext("/") { x ->
            bodies += GZIPInputStream(x.requestBody).reader().readText()
            when (x.requestURI.path) {
                "/ok" -> {
                    x.responseHeaders.add("Content-Encoding", "gzip")
                    x.sendResponseHeaders(200, 0)
                    // The gzip-encoded reply carries nextRequestWaitMillis 42, which becomes the
                    // third field of UploadResult.
                    GZIPOutputStream(x.responseBody).use { it.write("{\"nextRequestWaitMillis\":42}".toByteArray()) }
                }
                "/moved" -> { x.responseHeaders.add("Location", "$base/new"); x.sendResponseHeaders(302, -1) }
                else -> x.sendResponseHeaders(404, -1)
            }
            x.close()
        }
        srv.start()
        val a = DispatchAdapter(TransportBackend(), 0)
        fun up(path: String, vararg r: Any) = a.upload(UploadRequest(URL(base + path), LogBatch(r.toList()), "k"))
        try {
            assertEquals(UploadResult(200, null, 42), up("/ok", mapOf("a" to 1)))
            // The batch is serialized as a JSON array under the "logRequest" key.
            assertEquals("{\"logRequest\":[{\"a\":1}]}", bodies[0])
            assertEquals("302 $base/new", up("/moved").let { "${it.status} ${it.redirectUrl}" })
            assertEquals(UploadResult(404, null, 0), up("/x"))
            // A record that is a bare Any cannot be serialized, and the upload reports status 400.
            assertEquals(400, up("/ok", Any()).status)
        } finally {
            srv.stop(0)
        }
        // Once the server is stopped the connection fails, and the upload maps that failure to
        // status 500.
        assertEquals(500, up("/ok").status)
    }

    @Test
    fun cameraPresence() {
        val p = CameraPresenceProvider()
        val log = ArrayList<Any>()
        var ids = listOf<String>()
        p.cameraFactory = object : CameraPresenceProvider.Factory {
            override fun update(c: List<String>) { ids = c.ifEmpty { error("") } }
            override fun availableIds() = ids
        }
        p.refresher = CameraPresenceProvider.Refresher { log += "refresh" }
        p.repository = CameraListListener { log += "r$it" }
        p.listeners += CameraListListener { check(log.size < 4); log += "l$it" }
        p.presenceListeners += object : CameraPresenceProvider.PresenceListener {
            override fun onCameraAdded(c: String) { log += "+$c" }
            override fun onCameraRemoved(c: String) { log += "-$c" }
        }
        // Only after started is true do changes show up: the first onDataChanged with "a" adds
        // nothing to the log.
        val d = DispatchAdapter(p, 0)
        fun k(vararg s: String) = s.map { camera.CameraKey(listOf(it), null) }
        d.onDataChanged(k("a"))
        p.started.set(true)
        // For [a, b] the log grows by the repository, the listener, then the additions +a and +b,
        // so removals come first and additions last.
        d.onDataChanged(k("a", "b"))
        // The switch to [b] logs -a and r[b], then the listener's check fails because the log
        // already has six entries. The change is then undone: the repository gets [a, b] again and
        // a is re-added.
        d.onDataChanged(k("b"))
        d.onDataChanged(null)
        d.reportError(Exception())
        p.started.set(false)
        d.reportError(Exception())
        // The null change and the two errors add only two refresh entries, and currentCameras
        // stays at [a, b].
        assertEquals("[r[a, b], l[a, b], +a, +b, -a, r[b], r[a, b], +a, refresh, refresh]", "$log")
        assertEquals(k("a", "b"), p.currentCameras)
    }

    @Test
    fun readUInts() {
        // The values are little-endian: 0x34, 0x12 reads as 0x1234, and bytes 2 to 5 (ff ff ff 7f)
        // read as 0x7fffffff, which is Int.MAX_VALUE. From offset 3 the value would be 0x807fffff,
        // which exceeds Int and raises MalformedDataException.
        val d = DispatchAdapter(byteArrayOf(0x34, 0x12, -1, -1, -1, 0x7f, -128), 0)
        assertEquals(listOf(0x1234, Int.MAX_VALUE), listOf(d.readUInt16(0), d.readUInt32(2)))
        assertThrows(binary.MalformedDataException::class.java) { d.readUInt32(3) }
    }

    @Test
    fun wrapKeyListener() {
        val d = DispatchAdapter(0)
        val t = android.text.method.TextKeyListener.getInstance()
        val w = d.wrapKeyListener(t) as emoji.EmojiKeyListener
        val n = android.text.method.DigitsKeyListener.getInstance()
        // A TextKeyListener is wrapped and keeps the original. An already wrapped listener comes
        // back unchanged, a DigitsKeyListener is returned unwrapped, and null stays null.
        assertEquals(listOf(t, w, n, null), listOf(w.keyListener, d.wrapKeyListener(w), d.wrapKeyListener(n), d.wrapKeyListener(null)))
    }

    @Test
    fun reportAudioSinkError() {
        val disp = audio.AudioEventDispatcher(android.os.Handler(Looper.getMainLooper()))
        val e = Exception()
        DispatchAdapter(audio.AudioRenderer(disp), 0).reportAudioSinkError(e)
        // The dispatcher posts to the main looper, so the error is only recorded after the looper
        // runs its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(e), disp.dispatched)
    }

    @Test
    fun peekId3Metadata() {
        // Builds a ten-byte ID3v2 header whose last size byte is the payload length, followed by
        // the payload.
        fun tag(vararg b: Byte) = byteArrayOf(73, 68, 51, 3, 0, 0, 0, 0, 0, b.size.toByte()) + b
        val t = tag(84, 73, 84, 50, 0, 0, 0, 2, 0, 0, 104, 105)
        fun peek(max: Int, vararg parts: ByteArray): String {
            val b = parts.reduce(ByteArray::plus)
            var pos = 0
            val m = DispatchAdapter(0).peekId3Metadata(object : extractor.PeekableInput {
                // Reading past the end throws EOFException, just as a real input runs out. The
                // peek position advances only through these overrides, and the returned string
                // reports where it stopped.
                override fun peekFully(t: ByteArray, o: Int, l: Int) { if (pos + l > b.size) throw java.io.EOFException(); b.copyInto(t, o, pos, pos + l); pos += l }
                override fun resetPeekPosition() { pos = 0 }
                override fun advancePeekPosition(l: Int) { pos += l }
            }, null, max)
            return "${m!!.entries.map { it.first + String(it.second) }} $pos"
        }
        assertEquals("[TIT2hi] 33", peek(9, t, tag(0), byteArrayOf(-1, -5, -112, 100), t))
        assertEquals("[TIT2hi] 22", peek(1, t, byteArrayOf(7, 7), t))
        assertEquals("[TIT2hi] 47", peek(9, byteArrayOf(7, 7), t, byteArrayOf(7), t))
    }

    @Test
    fun deleteOldEvents() {
        // The clock is fixed at 1_000_000 and the age limit is 600_000, so the cutoff is 400_000.
        val s = store.EventStore(SchemaHelper(4, RuntimeEnvironment.getApplication(), "e"), { 1_000_000 }, store.EventStore.Config(600_000))
        val db = s.getDatabase()
        for (t in listOf(100, 399_999, 400_000, 900_000)) db.execSQL("INSERT INTO events VALUES (null, 0, 't', ?, 0, '', 0, 0)", arrayOf(t))
        // The rows at 100 and 399_999 are deleted while 400_000 and 900_000 remain, so the cutoff
        // itself is kept.
        assertEquals(2, (DispatchAdapter(s, 0) as guard.GuardedSection).deleteOldEvents())
        assertEquals(2L, android.database.DatabaseUtils.queryNumEntries(db, "events"))
    }

    @Test
    fun toContentUri() {
        val act = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).get()
        val dir = act.filesDir.canonicalFile
        fileprovider.PathStrategies.forAuthority(act, "au").addRoot("f", dir).addRoot("i", File(dir, "img"))
        fun u(p: String) = DispatchAdapter(act, 0).toContentUri(File(p), "au")?.toString()
        // The deeper "i" root wins for files under img, and the space is percent-encoded. The
        // sibling path "dirX" shares only a string prefix with the root and gives null.
        assertEquals(listOf("content://au/i/a%20b.png", "content://au/f/x/y", null), listOf(u("$dir/img/a b.png"), u("$dir/x/y"), u("${dir}X/y")))
    }

    @Test
    fun setEnabled() {
        val d = DispatchAdapter(widget.InputField(RuntimeEnvironment.getApplication()))
        val w = ((d.target as emojihelper.EditTextHelper).helperImpl as emojiimpl.HelperImpl).textWatcher as emoji.EmojiWatcher
        val r = emojicompat.EmojiRegistry.get()
        val n = r.processCount
        // Disabling turns the watcher off without a processing pass. Re-enabling turns it back on
        // and runs exactly one more pass on the registry.
        d.setEnabled(false)
        assertEquals(listOf(false, n), listOf(w.enabled, r.processCount))
        d.setEnabled(true)
        assertEquals(listOf(true, n + 1), listOf(w.enabled, r.processCount))
    }

    @Test
    fun connectionTypes() {
        // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET and is added only when some
        // transport is present.
        fun c(vararg t: Int) = ShadowNetworkCapabilities.newInstance().also { n -> t.forEach { shadowOf(n).addTransportType(it) }; if (t.any()) shadowOf(n).addCapability(12) }
        // WiFi plus VPN lists both, satellite gets its own name, a transport without a dedicated
        // name reports "other", and no transport reports "none".
        assertEquals("[[wifi, vpn], [satellite], [other], [none]]", "${listOf(c(1, 4), c(10), c(6), c()).map { DispatchAdapter.connectionTypes(it) }}")
    }
}
