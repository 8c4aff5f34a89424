/*
 * Checks DispatchRunnable, whose Int kind picks what run() does with its two arguments. The kinds
 * tested stop and point recorders, clean up camera and capture objects, list cameras into a
 * Completer, run a full RTSP exchange, and copy streams. Others hand a value to a listener, shut
 * down a worker, show toasts and call Flutter results. Each test builds the two arguments, runs
 * go, and asserts the objects' state or the values recorded in got.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.HandlerThread
import android.view.Surface
import app.async.Completer
import app.audio.AudioState
import app.base.TupleHolder
import app.camera.*
import app.capture.*
import app.config.Config
import app.desc.Descriptor
import app.event.*
import app.frame.FrameListener
import app.media.FrameInfo
import app.misc.*
import app.packet.Packet
import app.player.*
import app.plugin.PluginHolder
import app.presence.PresenceSource
import app.record.Recorder
import app.rtsp.*
import app.transport.*
import app.ui.TypefaceCallback
import app.util.*
import filepicker.FilePickerDelegate
import io.flutter.plugin.common.MethodChannel
import camera.ImageSource
import java.io.*
import java.lang.reflect.Proxy
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Records Flutter results in got: success adds the value, and error adds the code and then the
 * message. Success with "big" throws OutOfMemoryError to drive the out-of-memory path.
 */
class Cb(val got: MutableList<Any?>) : MethodChannel.Result {
    override fun success(r: Any?) { if (r == "big") throw OutOfMemoryError(); got += r }
    override fun error(c: String?, m: String?, d: Any?) { got += c; got += m }
    override fun notImplemented() {}
}

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    val app = RuntimeEnvironment.getApplication()
    val got = mutableListOf<Any?>()
    /**
     * Builds one runnable and runs it at once on the test thread.
     */
    fun go(a: Any?, b: Any?, k: Int) = DispatchRunnable(a, b, k).run()

    @Test fun recorders() {
        val u = Uri.parse("content://a/1"); val v = Uri.parse("content://a/2")
        val r = Recorder(); val m = RecordingManager(); m.target.recorders[u] = r
        // Kind 0 looks u up in the manager's recorders and stops the match.
        go(AdapterHolder(null, DispatchAdapter(m, 0)), UploadRequest(u), 0)
        assertTrue(r.stopped)
        // Kind 1 readies the recorder and points it at v.
        go(r, v, 1)
        assertTrue(r.ready); assertEquals(v, r.uri)
    }

    @Test fun cameraSession() {
        val h = SyncHandler()
        // The controller's reset runs first. The nested kind 16 runnable then runs while h.lock is
        // held, adding true, and h is flushed once.
        go(CameraSession(Camera2Controller { got += "reset" }, h), DispatchRunnable(Consumer { got += Thread.holdsLock(h.lock) }, null, 16), 2)
        assertEquals(1, h.flushes)
        val p = PlayerController(); p.timeoutUs = 7; val pk = Packet()
        go(p, pk, 3)
        // Kind 3 fills result with the packet, the timeout of 7 and 0.
        assertArrayEquals(arrayOf(pk, 7L, 0), p.result.get() as Array<*>)
        val s = CaptureResultSet(); val keep = CaptureListener { false }
        // Kind 4 removes the listeners that return true and leaves keep.
        s.listeners += listOf(keep, CaptureListener { true }, CaptureListener { true })
        go(s, null, 4)
        assertEquals(setOf(keep), s.listeners)
        val um = UseCaseManager()
        for (k in "abc") um.state.useCases["$k"] = UseCaseState(true, k == 'a')
        // a, made with the second flag true, stays in useCases while b is dropped. Neither stays
        // active, which leaves only c.
        go(um, "a", 5); go(um, "b", 5)
        assertEquals(listOf("a", "c"), um.state.useCases.keys.toList()); assertEquals(listOf("c"), um.activeKeys)
        val cs = CaptureSession(); go(cs, CaptureFailure(), 6)
        // A capture failure sets the surface-needs-reset error code.
        assertEquals(SessionErrorCode.SESSION_ERROR_SURFACE_NEEDS_RESET, cs.errorCode)
        val t = object : SurfaceTexture(0) { override fun release() { got += 7 } }; val sf = Surface(t)
        // Kind 7 releases the surface, making it invalid, and also its texture, which adds 7.
        go(sf, t, 7)
        assertFalse(sf.isValid)
        val f = AtomicBoolean(true)
        // Kind 9 releases the resource and sets the holder's flag to false.
        go(ReleasableResource { got += 9 }, TupleHolder(null, f), 9)
        go(ReleasableResource { got += 20 }, ReleasableResource { got += 21 }, 20)
        // Kind 20 releases the first resource and then the second when one is given; a null second
        // is skipped.
        go(ReleasableResource { got += 22 }, null, 20)
        // got lists each release in call order.
        assertFalse(f.get()); assertEquals(listOf("reset", true, 7, 9, 20, 21, 22), got)
    }

    @Test fun cameraList() {
        val src = PresenceSource(); src.cameraSource = CameraSource { arrayOf("0", "1") }; val c = Completer()
        go(src, c, 8)
        // Kind 8 completes with the same list it publishes. The list has one entry per camera id,
        // and each entry has that id as its only alias.
        assertSame(src.published, c.value); assertEquals(listOf(listOf("0"), listOf("1")), src.published.map { (it as CameraEntry).aliases })
        src.cameraSource = CameraSource { throw CameraException("x") }; val c2 = Completer()
        go(src, c2, 8)
        // When listing throws, the Completer fails with the published error, which wraps the
        // CameraException.
        assertSame(src.error, c2.failure); assertEquals("x", src.error.error.message)
        src.config = Config(); val d = Descriptor(); d.tags += "t"
        // Kind 10 runs with a tagged descriptor and with null. The test passes as long as neither
        // call throws.
        go(d, src, 10); go(null, src, 10)
    }

    @Test fun rtsp() {
        // The client takes its credentials from the URI, and l records the described sessions and
        // the teardown.
        val c = RtspClient("ua", Uri.parse("rtsp://u:p@h/s")); val l = TupleHolder(null, c)
        // Feeds one message's lines to the client, as if they were read from the connection.
        fun r(vararg s: String) = go(l, com.google.common.collect.ImmutableList.copyOf(s.toList()), 13)
        fun last() = c.outbox.sent.last()
        // Builds and sends a request of method m in the current session.
        fun send(m: Int, vararg h: Pair<String, String>) = c.requestBuilder.send(c.requestBuilder.build(m, c.sessionId, mapOf(*h), c.uri))
        c.start()
        r("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "")
        // Once OPTIONS lists the methods, DESCRIBE goes to the original URI.
        assertEquals("DESCRIBE rtsp://u:p@h/s RTSP/1.0", last()[0])
        r("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "")
        // A Digest challenge makes the client repeat the request with an Authorization header for
        // user u.
        assertTrue(last().any { "$it".startsWith("Authorization: Digest username=\"u\"") })
        r("RTSP/1.0 302 Found", "CSeq: 2", "Location: rtsp://u:p@g/t", "")
        // A redirect moves later requests to the Location URI.
        assertEquals("DESCRIBE rtsp://u:p@g/t RTSP/1.0", last()[0])
        r("RTSP/1.0 200 OK", "CSeq: 3", "", "v=0", "s=x")
        // The SDP body after the blank line is parsed, and its s= line gives x.
        assertEquals(listOf("x"), (l.described[0].second as MultiValueMap).getAll("s"))
        send(10, "Transport" to "RTP/AVP;unicast")
        r("RTSP/1.0 200 OK", "CSeq: 4", "Session: abc;timeout=30", "Transport: RTP/AVP;unicast", "")
        // The ;timeout=30 part is left out of the session id, and PLAY follows the setup reply.
        assertEquals("abc", c.sessionId); assertEquals("PLAY rtsp://u:p@g/t RTSP/1.0", last()[0])
        r("RTSP/1.0 200 OK", "CSeq: 5", "Range: npt=1.5-", "RTP-Info: url=rtsp://g/t/1;seq=1;rtptime=2", "")
        // npt=1.5- sets the start to 1.5 s, which is 1500000 µs. One RTP-Info entry gives one
        // track.
        assertEquals(1500000L, c.listener.startUs); assertEquals(1, c.listener.tracks.size)
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        // After 15 s of idle main-looper time, within the 30 s timeout, the client sends OPTIONS.
        assertEquals("OPTIONS rtsp://u:p@g/t RTSP/1.0", last()[0])
        send(5)
        r("RTSP/1.0 200 OK", "CSeq: 7", "")
        r("RTSP/1.0 404 Not Found", "CSeq: 99", "")
        // After these two replies l.tornDown is set and no failure is recorded, so the stray CSeq
        // 99 reply isn't treated as an error.
        assertTrue(l.tornDown); assertNull(c.failure)
        r("GET_PARAMETER rtsp://g/t RTSP/1.0", "CSeq: 20", "")
        // A request from the server gets 405 with its CSeq echoed, plus the client's User-Agent
        // and session.
        assertEquals(listOf("RTSP/1.0 405 Method Not Allowed", "CSeq: 20", "User-Agent: ua", "Session: abc", "", ""), last())
        send(10, "Transport" to "RTP/AVP;unicast")
        r("RTSP/1.0 461 Unsupported Transport", "CSeq: 21", "")
        // A 461 reply to setup records the UDP transport failure.
        assertTrue(c.failure is RtspUdpUnsupportedTransportException)
        c.start()
        r("RTSP/1.0 401 Unauthorized", "CSeq: 22", "WWW-Authenticate: Basic realm=\"r\"", "")
        // A Basic challenge on the restarted OPTIONS ends in the listener's failure "OPTIONS 401".
        assertEquals("OPTIONS 401", c.listener.failure.message)
    }

    @Test fun streams() {
        val i = ByteArrayInputStream(byteArrayOf(1, 2)); val o = ByteArrayOutputStream()
        // Kind 11 drains i.
        go(null, i, 11)
        // A null kind writes the bytes to the ByteWriter's stream.
        DispatchRunnable(ByteWriter(o), byteArrayOf(4, 5), null).run()
        // Kind 15 copies the input stream into o, after the 4 and 5 already there.
        go(ByteArrayInputStream(byteArrayOf(6)), o, 15)
        // Kind 12 runs the counter, which adds 12.
        go(AsyncProcessor(), TotalCounter { got += 12 }, 12)
        assertEquals(0, i.available()); assertArrayEquals(byteArrayOf(4, 5, 6), o.toByteArray()); assertEquals(listOf(12), got)
    }

    @Test fun handOn() {
        val fi = FrameInfo(); val ev = Event(); val cb = object : EventCallback {}
        // The proxy answers true to equals, so the list comparison below matches it.
        val img = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageSource::class.java)) { _, m, _ -> m.name == "equals" } as ImageSource
        go(Consumer { got += it }, 1, 16); go(FrameListener { got += it }, fi, 17); go(img, ResultConsumer { got += it }, 18)
        go(cb, ResultConsumer { got += it }, 21); go(EventDispatcher { got += it }, ev, 22)
        go(TypefaceCallback { got += it }, Typeface.DEFAULT, 25)
        AudioState.manager = null
        // Kind 26 sets AudioState.manager to the audio service before calling the initializer,
        // which is why the manager is cleared first.
        go(app, CameraInitializer { got += AudioState.manager }, 26)
        assertEquals(listOf(1, fi, img, cb, ev, Typeface.DEFAULT, app.getSystemService("audio")), got)
    }

    @Test fun workerShutdown() {
        // Seeds each piece of state that kind 19 must clear.
        val w = Worker(); val st = w.listeners.state; st.callbacks += 1; st.count = 3; w.listeners.cache.entries[1] = 2
        val t = HandlerThread("w").apply { start() }; w.looper = t.looper
        val svc = Executors.newSingleThreadExecutor(); w.executor = ExecutorWrapper(svc); val c = Completer()
        go(w, c, 19)
        // join returns once the looper thread quits, with the wait bounded at 5 s.
        t.join(5000)
        // Kind 19 completes c, shuts the executor down, ends the thread and empties the callbacks,
        // the count and the cache.
        assertTrue(c.done && svc.isShutdown && !t.isAlive && st.callbacks.isEmpty() && st.count == 0 && w.listeners.cache.entries.isEmpty())
    }

    @Test fun toast() {
        go(app, "a", 23); val first = ShadowToast.getLatestToast()
        go(app, "b", 23)
        // The second toast cancels the first; a duration of 1 is Toast.LENGTH_LONG.
        assertTrue(shadowOf(first).isCancelled); assertEquals("b", ShadowToast.getTextOfLatestToast()); assertEquals(1, ShadowToast.getLatestToast().duration)
    }

    @Test fun pluginCallback() {
        // Kinds 24 and 29 report the value through success. When success throws OutOfMemoryError,
        // the result instead gets the error code out_of_memory.
        go(PluginHolder(Cb(got)), "v", 24); go(PluginHolder(Cb(got)), "w", 29); go(PluginHolder(Cb(got)), "big", -1)
        // take(3) leaves out the error's message.
        assertEquals(listOf("v", "w", "out_of_memory"), got.take(3))
    }

    @Test fun fileSaved() {
        val d = FilePickerDelegate(app)
        // Each call gets a fresh Cb as pendingResult.
        d.pendingResult = Cb(got); go(d, Uri.parse("file:///sdcard/a.txt"), 27)
        d.pendingResult = Cb(got); go(d, IOException("disk full"), 28)
        // Kind 27 returns the file Uri's path. Kind 28 reports the error "Error while saving file"
        // with the exception's message.
        assertEquals(listOf("/sdcard/a.txt", "Error while saving file", "disk full"), got)
    }
}
