/*
 * Checks PluginAdapter, one class built from different constructor arguments for each role it
 * plays: binder client, image reader and plane, event stream handler, resolution value, cursor and
 * selection updater, flow source, result listener and method call handler. Most tests hand it a
 * fake, often a java.lang.reflect.Proxy, that records every call it receives, then compare the
 * recorded order or values with what the adapter should forward.
 */
package imaging

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.Image
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.util.Size
import android.view.Surface
import app.transport.ImagePlane
import app.transport.ImageTags
import app.transport.ResultConsumer
import bridge.ResultForwarder
import callbacks.TextResultListener
import calls.CallData
import camera.ImageSource
import camera.ResolutionData
import camera.ImageProxy
import channels.EventEmitter
import channels.EventStreamHandler
import client.ClientApi
import client.ServiceClient
import client.ServiceRequest
import com.follow.clash.core.InvokeInterface
import completion.CompletionSource
import filepicker.FilePickerDelegate
import flows.ChannelSource
import flows.Collector
import flows.Source
import imageinfo.InfoHolder
import io.flutter.embedding.engine.systemchannels.SpellCheckChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import meta.ImageMeta
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import packets.Packet
import remote.RemoteAction
import selection.SelectionState
import views.HostView
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class PluginAdapterTest {
    @Test
    fun acceptSendsOneWayTransactionAndReplyCompletes() {
        val seen = ArrayList<Any?>()
        // The fake service checks the "svc" token and then reads the callback binder, the int and
        // the string in the order accept must write them. It answers through the callback with an
        // int 0 ahead of the text "done".
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("svc")
                val cb = data.readStrongBinder()
                seen.addAll(listOf(code, flags, data.readInt(), data.readString()))
                val r = Parcel.obtain()
                r.writeInt(0)
                r.writeString("done")
                // A local Binder's transact runs onTransact on the calling thread, so the source
                // is already complete when accept returns, which the getNow check below relies on.
                cb.transact(1, r, null, 0)
                return true
            }
        }
        val src = CompletionSource()
        (PluginAdapter(ClientApi(), ServiceRequest("req")) as RemoteAction).accept(ServiceClient(remote, "svc"), src)
        // Code 1 and FLAG_ONEWAY show that accept sent a one-way transaction; the int 1 and "req"
        // are what it wrote after the callback.
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, 1, "req"), seen)
        assertEquals("done", src.task.getNow(null))
    }

    @Test
    fun imageReaderProxyAndPlane() {
        val calls = ArrayList<String>()
        val img = object : ImageProxy {
            override fun getWidth() = 4
            override fun getHeight() = 3
            override fun getImageInfo() = InfoHolder(ImageMeta(null, ImageTags.EMPTY, 77))
            override fun close() {}
        }
        val surface = Surface(SurfaceTexture(1))
        var heard: Any? = null
        // Records each method name in call order; any name not listed, such as acquireNextImage,
        // close or release, returns null.
        val reader = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageSource::class.java)) { _, m, a ->
            calls += m.name
            when (m.name) {
                "acquireLatestImage" -> img
                "getCount" -> 5; "getHeight" -> 480; "getWidth" -> 640; "getFormat" -> 35; "getSurface" -> surface
                "addListener" -> (a[0] as ResultConsumer).consume(null)
                else -> null
            }
        } as ImageSource
        val src: ImageSource = PluginAdapter(reader, 0)
        val w = src.acquireLatestImage()!!
        assertEquals("4x3@77", "${w.getWidth()}x${w.getHeight()}@${w.getImageInfo().getTimestamp()}")
        assertNull(src.acquireNextImage())
        assertEquals(listOf(5, 480, 640, 35, surface), listOf(src.getCount(), src.getHeight(), src.getWidth(), src.getFormat(), src.getSurface()))
        src.close()
        src.release()
        // The fake reader calls its consumer with null, yet the listener hears src itself, because
        // the adapter passes itself on; the inline executor means this has run before the next
        // line.
        src.addListener(ResultConsumer { heard = it }) { it.run() }
        assertSame(src, heard)
        assertEquals(listOf("acquireLatestImage", "acquireNextImage", "getCount", "getHeight", "getWidth", "getFormat", "getSurface", "close", "release", "addListener"), calls)
        val buf = ByteBuffer.allocate(8)
        val plane: ImagePlane = PluginAdapter(object : Image.Plane() {
            override fun getRowStride() = 16
            override fun getPixelStride() = 2
            override fun getBuffer() = buf
        }, 0)
        assertEquals(listOf(16, 2, buf), listOf(plane.getRowStride(), plane.getPixelStride(), plane.getBuffer()))
    }

    @Test
    fun filePickerStreamSetsAndClearsEmitter() {
        val d = FilePickerDelegate(RuntimeEnvironment.getApplication())
        val e = object : EventEmitter {}
        val h: EventStreamHandler = PluginAdapter(d, 0)
        // setListener stores the emitter on the delegate, and onCancel clears it back to null.
        h.setListener(e)
        assertSame(e, d.emitter)
        h.onCancel()
        assertNull(d.emitter)
    }

    @Test
    fun kind4FromResolutionData() {
        val a = PluginAdapter(Size(4, 3), Rect(0, 0, 4, 3), 90)
        val r = ResolutionData(Size(4, 3), Rect(0, 0, 4, 3), 90)
        // Equality covers all three values, so changing only the rotation from 90 to 0 makes two
        // adapters unequal; hashCode and toString match a ResolutionData with the same values.
        assertEquals(a, PluginAdapter(Size(4, 3), Rect(0, 0, 4, 3), 90))
        assertNotEquals(a, PluginAdapter(Size(4, 3), Rect(0, 0, 4, 3), 0))
        assertEquals(listOf(r.hashCode(), r.toString()), listOf(a.hashCode(), a.toString()))
    }

    @Test
    fun updateCursorSetsSystemIcon() {
        val v = HostView(RuntimeEnvironment.getApplication())
        val p = PluginAdapter(CallData(v, null), 0)
        p.updateCursor("click")
        assertEquals(1002, v.pointerIcon.type)
        val table = CallData.systemCursors
        // An unknown name such as "nope" falls back to type 1000.
        p.updateCursor("nope")
        assertEquals(1000, v.pointerIcon.type)
        // Getting the same table instance after a second lookup shows that systemCursors is built
        // once and reused.
        assertSame(table, CallData.systemCursors)
    }

    @Test
    fun updateIndexOnlyWhenApplied() {
        val p = PluginAdapter(10)
        val s = p.target as SelectionState
        // With false the index stays at its initial -1; only true applies the 3.
        p.updateIndex(3, false)
        assertEquals(-1, s.selectedIndex)
        p.updateIndex(3, true)
        assertEquals(3, s.selectedIndex)
    }

    @Test
    fun processCollectsPacketOrChannel() = runBlocking {
        val got = ArrayList<Any?>()
        val c = object : Collector {
            override fun emit(value: Any?, continuation: Continuation<*>?): Any? { got += value; return Unit }
        }
        // Hands process the test's own continuation, so the value checked is the same whether
        // process returns at once or suspends and resumes.
        suspend fun run(s: Source) = suspendCoroutineUninterceptedOrReturn<Any?> { s.process(c, it) }
        assertSame(Unit, run(PluginAdapter(Packet(listOf(1, 2)), 18)))
        val ch = Channel<Any?>()
        // This sender runs only once the test coroutine suspends, and a rendezvous send waits for
        // a receiver, so 3 arrives only if process suspends on the channel.
        launch { ch.send(3); ch.close() }
        assertSame(Unit, run(PluginAdapter(ChannelSource(ch), 0)))
        assertEquals(listOf<Any?>(1, 2, 3), got)
    }

    @Test
    fun onResultByKind() {
        val got = ArrayList<Any?>()
        (PluginAdapter({ s: Any? -> got += "f$s" }, 11) as TextResultListener).onResult("a")
        (PluginAdapter(object : ResultForwarder { override fun accept(value: String?) { got += "r$value" } }, 0) as InvokeInterface).onResult("b")
        assertEquals(listOf("fa", "rb"), got)
    }

    @Test
    fun handleMethodCall() {
        val got = ArrayList<Any?>()
        val r = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MethodChannel.Result::class.java)) { _, m, a -> got += m.name + a.orEmpty().toList() } as MethodChannel.Result
        val b = SpellCheckChannel()
        // Every call makes a new adapter over the same channel, so each one reaches the handler
        // set on b; the list's two items become locale and text.
        fun call(m: String, t: String = "") = PluginAdapter(b, 0).handleMethodCall(CallData("SpellCheck.$m", arrayListOf("en", t)), r)
        // With no handler set, this call records nothing, since the first recorded entry comes
        // from the next call.
        call("initiateSpellCheck", "teh")
        // check throws IllegalStateException("busy") for the text "x", and the adapter turns that
        // into error("error", "busy", null).
        b.handler = object : SpellCheckChannel.SpellCheckMethodHandler { override fun initiateSpellCheck(locale: String, text: String, result: MethodChannel.Result) = result.success(check(text != "x") { "busy" }.let { "$locale/$text" }) }
        call("initiateSpellCheck", "teh")
        call("other")
        call("initiateSpellCheck", "x")
        assertEquals("[success[en/teh], notImplemented[], error[error, busy, null]]", "$got")
    }

    @Test
    fun onCancelledAndKind1() {
        var closed = ""
        val img = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ -> closed += m.name } as ImageProxy
        (PluginAdapter(img, 0) as futures.CompletionCallback).onCancelled(Exception())
        // Cancelling closed the image once and called nothing else on it.
        assertEquals("close", closed)
        val bus = object : BinaryMessenger {}
        val ch = PluginAdapter(bus).target as BasicMessageChannel
        // The one-argument constructor builds a BasicMessageChannel on "flutter/system" with the
        // JSON codec over the given messenger.
        assertEquals(listOf(bus, "flutter/system", JSONMessageCodec.INSTANCE), listOf(ch.messenger, ch.name, ch.codec))
    }
}
