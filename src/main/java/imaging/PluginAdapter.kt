/*
 * Adapts several unrelated callback and wrapper interfaces in one class, where kind and the
 * runtime type of target decide what each method does. Each method casts target to the type it
 * expects, so a method called on an instance with a different target fails at the cast. The
 * constructors set both fields. A plain kind builds a SelectionState for kind 10 or a
 * SizedPool(20) otherwise, while the other constructors store a ServiceRequest (kind 14), a
 * Flutter system message channel (kind 1) or ResolutionData (kind 4). Image, plane and file picker
 * methods delegate to the wrapped object, and acquired images are re-wrapped by wrap. Other
 * methods send a binder request, set system pointer icons, relay text results, answer spell-check
 * calls and run collection through a coroutine frame.
 */
package imaging

import android.graphics.Rect
import android.media.Image
import android.os.Parcel
import android.util.Size
import android.view.PointerIcon
import android.view.Surface
import android.view.View
import app.tasks.CollectorAdapter
import app.transport.ImagePlane
import app.transport.ImageTags
import app.transport.ResultConsumer
import binder.ParcelCodec
import binder.ProxyBase
import bridge.ResultForwarder
import callbacks.TextResultListener
import calls.CallData
import camera.ImageSource
import camera.ResolutionData
import camera.SizedImageProxy
import camera.ImageProxy
import channels.CallHandler
import channels.EventEmitter
import channels.EventStreamHandler
import client.ClientApi
import client.CompletionBinder
import client.ServiceClient
import client.ServiceProxy
import client.ServiceRequest
import collections.CompactMap
import com.follow.clash.core.InvokeInterface
import com.google.android.gms.common.internal.BaseGmsClient
import completion.CompletionSource
import db.ListenerBridge
import errors.Errors
import flowbase.SourceBase
import flows.ChannelSource
import flows.Collector
import flows.Source
import frames.CollectFrame
import frames.SourceCollectFrame
import futures.CompletionCallback
import imageinfo.InfoHolder
import io.flutter.embedding.engine.systemchannels.SpellCheckChannel
import io.flutter.embedding.engine.systemchannels.SpellCheckChannel.SpellCheckMethodHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.MethodChannel
import meta.ImageMeta
import packets.Packet
import filepicker.FilePickerDelegate
import pool.SizedPool
import remote.RemoteAction
import selection.SelectionState
import signals.SuspendMarker
import util.ResultChecks
import views.HostView
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation

/**
 * Multi-purpose adapter: what each member does depends on [kind] and on the type of [target].
 */
class PluginAdapter : CallHandler, ImageSource, CompletionCallback, TextResultListener, InvokeInterface,
    RemoteAction, EventStreamHandler, ImagePlane, Source {

    /**
     * Selects the behaviour of equals, hashCode and toString (4), process (18 versus any other),
     * onResult (11 versus any other) and the kind-only constructor (10 versus any other).
     */
    @JvmField
    val kind: Int

    /**
     * Wrapped object that every delegating method casts to its own expected type. It stays null
     * after the (kind, unused) constructor.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> target = SelectionState()
            else -> target = SizedPool(20)
        }
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(api: ClientApi, request: ServiceRequest) {
        kind = 14
        target = request
    }

    constructor(messageBus: BinaryMessenger) {
        kind = 1
        // Opens the channel named flutter/system with JSON encoding on the given messenger.
        target = BasicMessageChannel(messageBus, "flutter/system", JSONMessageCodec.INSTANCE, null, 26)
    }

    constructor(size: Size, rect: Rect, rotation: Int) {
        kind = 4
        target = ResolutionData(size, rect, rotation)
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, unused: Boolean) {
        // target is left null, so only methods that never touch target can be used on such an
        // instance.
        this.kind = kind
    }

    override fun getRowStride(): Int {
        return (target as Image.Plane).rowStride
    }

    /**
     * Sends the stored ServiceRequest to the bound service through a parcel. The interface token
     * comes first, then a CompletionBinder wrapping the CompletionSource so the service can report
     * back, then the typed request. Parcel fields are read back in the order they are written.
     */
    override fun accept(o: Any?, o1: Any?) {
        val client: BaseGmsClient = o as ServiceClient
        val source = o1 as CompletionSource
        val binder = CompletionBinder(source, 0)
        val proxy: ProxyBase = client.getService() as ServiceProxy
        val request = target as ServiceRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeStrongBinder(binder)
        ParcelCodec.writeTyped(parcel, request)
        proxy.sendOneway(parcel, 1)
    }

    override fun acquireLatestImage(): ImageProxy? {
        // A null image from the source stays null through wrap.
        return wrap((target as ImageSource).acquireLatestImage())
    }

    override fun getPixelStride(): Int {
        return (target as Image.Plane).pixelStride
    }

    override fun getCount(): Int {
        return (target as ImageSource).getCount()
    }

    override fun close() {
        (target as ImageSource).close()
    }

    override fun setListener(emitter: EventEmitter?) {
        (target as FilePickerDelegate).emitter = emitter
    }

    override fun onVoidResult(o: Any?) {
        // Nothing to do on success.
    }

    override fun equals(other: Any?): Boolean {
        when (kind) {
            // For kind 4, two adapters are equal when their ResolutionData are equal, and hashCode
            // and toString follow the same data, so equal adapters hash alike. Other kinds keep
            // identity equality.
            4 -> return other is PluginAdapter && (target as ResolutionData).equals(other.target)
            else -> return super.equals(other)
        }
    }

    override fun getBuffer(): ByteBuffer? {
        return (target as Image.Plane).buffer
    }

    override fun release() {
        (target as ImageSource).release()
    }

    override fun getHeight(): Int {
        return (target as ImageSource).getHeight()
    }

    override fun getSurface(): Surface? {
        return (target as ImageSource).getSurface()
    }

    override fun getWidth(): Int {
        return (target as ImageSource).getWidth()
    }

    /**
     * The consumer is wrapped in a ListenerBridge that also holds this adapter, and the bridge is
     * registered on the source with the given executor.
     */
    override fun addListener(resultConsumer: ResultConsumer, executor: Executor) {
        (target as ImageSource).addListener(ListenerBridge(this, resultConsumer, 12), executor)
    }

    override fun hashCode(): Int {
        when (kind) {
            4 -> return (target as ResolutionData).hashCode()
            else -> return super.hashCode()
        }
    }

    override fun getFormat(): Int {
        return (target as ImageSource).getFormat()
    }

    /** Shows the system pointer icon that matches the given cursor kind. */
    fun updateCursor(cursorKind: String) {
        // target must be a CallData whose primary is the HostView that receives the icon.
        val view: View = (target as CallData).primary as HostView
        val basic: Int = 1000
        // The name-to-id table lives in a static field on CallData and is built only on the first
        // call; later calls reuse it.
        if (CallData.systemCursors == null) {
            val cursors = CompactMap<String, Int>(0)
            cursors.put("alias", 1010)
            // Several names share one id. For example, allScroll and move both map to 1013, and
            // noDrop reuses forbidden's 1012.
            val move: Int = 1013
            cursors.put("allScroll", move)
            cursors.put("basic", basic)
            cursors.put("cell", 1006)
            cursors.put("click", 1002)
            cursors.put("contextMenu", 1001)
            cursors.put("copy", 1011)
            val forbidden: Int = 1012
            cursors.put("forbidden", forbidden)
            cursors.put("grab", 1020)
            cursors.put("grabbing", 1021)
            cursors.put("help", 1003)
            cursors.put("move", move)
            cursors.put("none", 0)
            cursors.put("noDrop", forbidden)
            cursors.put("precise", 1007)
            cursors.put("text", 1008)
            // resizeColumn, resizeLeft, resizeRight and resizeLeftRight all map to 1014, while
            // resizeRow and the up and down names use 1015.
            val resizeColumn: Int = 1014
            cursors.put("resizeColumn", resizeColumn)
            val resizeRow: Int = 1015
            cursors.put("resizeDown", resizeRow)
            // Diagonal names pair by axis. resizeDownLeft, resizeUpRight and resizeUpRightDownLeft
            // share 1016, and resizeDownRight, resizeUpLeft and resizeUpLeftDownRight share 1017.
            val diagonalUpRight: Int = 1016
            cursors.put("resizeDownLeft", diagonalUpRight)
            val diagonalUpLeft: Int = 1017
            cursors.put("resizeDownRight", diagonalUpLeft)
            cursors.put("resizeLeft", resizeColumn)
            cursors.put("resizeLeftRight", resizeColumn)
            cursors.put("resizeRight", resizeColumn)
            cursors.put("resizeRow", resizeRow)
            cursors.put("resizeUp", resizeRow)
            cursors.put("resizeUpDown", resizeRow)
            cursors.put("resizeUpLeft", diagonalUpLeft)
            cursors.put("resizeUpRight", diagonalUpRight)
            cursors.put("resizeUpLeftDownRight", diagonalUpLeft)
            cursors.put("resizeUpRightDownLeft", diagonalUpRight)
            cursors.put("verticalText", 1009)
            cursors.put("wait", 1004)
            cursors.put("zoomIn", 1018)
            cursors.put("zoomOut", 1019)
            CallData.systemCursors = cursors
        }
        // Unknown names fall back to basic, so "unknown" gives 1000 while "text" gives 1008. The
        // id is then passed to PointerIcon.getSystemIcon with the view's context.
        val iconType = CallData.systemCursors.getOrDefault(cursorKind, basic) as Int
        view.pointerIcon = PointerIcon.getSystemIcon(view.context, iconType)
    }

    override fun acquireNextImage(): ImageProxy? {
        return wrap((target as ImageSource).acquireNextImage())
    }

    /**
     * Selects index on the SelectionState only when apply is true; a false apply leaves the state
     * unchanged.
     */
    fun updateIndex(index: Int, apply: Boolean) {
        val state = target as SelectionState
        if (apply) {
            state.select(index)
            return
        }
    }

    /**
     * Kind 18 collects from a Packet and every other kind from a ChannelSource. Both wrap the
     * collector and return Unit once the inner call has finished.
     */
    override fun process(collector: Collector?, continuation: Continuation<*>?): Any? {
        when (kind) {
            18 -> {
                var frame: CollectFrame? = null
                // The passed continuation is reused as the frame only if it is a CollectFrame with
                // the sign bit of its label set, and that bit is cleared. For example, a label of
                // Int.MIN_VALUE + 1 becomes 1 and resumes after the inner call. Any other
                // continuation is wrapped in a new frame.
                if (continuation is CollectFrame) {
                    val label = continuation.label
                    if ((label and Int.MIN_VALUE) != 0) {
                        continuation.label = label - Int.MIN_VALUE
                        frame = continuation
                    }
                }
                if (frame == null) {
                    frame = CollectFrame(this, continuation)
                }
                val result = frame.result
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = frame.label
                // State 1 means the inner process call has resumed this frame, so after rethrowing
                // a failure the method returns Unit. Any other nonzero state is reported as an
                // illegal state.
                if (state != 0) {
                    if (state != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwIfFailure(result)
                } else {
                    ResultChecks.throwIfFailure(result)
                    val packet = target as Packet
                    val adapter = CollectorAdapter(collector, 3)
                    // frame.label is set before the call so that a later resume enters state 1
                    // instead of calling process again.
                    frame.label = 1
                    if (packet.process(adapter, frame) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                var frame: SourceCollectFrame? = null
                // Same frame reuse rule as the kind 18 branch, but the frame type is
                // SourceCollectFrame.
                if (continuation is SourceCollectFrame) {
                    val label = continuation.label
                    if ((label and Int.MIN_VALUE) != 0) {
                        continuation.label = label - Int.MIN_VALUE
                        frame = continuation
                    }
                }
                if (frame == null) {
                    frame = SourceCollectFrame(this, continuation)
                }
                val result = frame.result
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val state = frame.label
                if (state != 0) {
                    if (state != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwIfFailure(result)
                } else {
                    ResultChecks.throwIfFailure(result)
                    val source: SourceBase = target as ChannelSource
                    val adapter = CollectorAdapter(collector, 5)
                    frame.label = 1
                    // If the ChannelSource finishes without suspending, Unit is returned at once.
                    if (source.process(adapter, frame) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }

    /**
     * Clears the emitter that setListener stored on the FilePickerDelegate.
     */
    override fun onCancel() {
        (target as FilePickerDelegate).emitter = null
    }

    override fun onResult(s: String?) {
        // Kind 11 treats target as a one-argument function and passes the text to it. Every other
        // kind forwards the text to a ResultForwarder.
        when (kind) {
            11 -> {
                (target as (Any?) -> Any?).invoke(s)
                return
            }
            else -> {
                (target as ResultForwarder).accept(s)
                return
            }
        }
    }

    override fun handleMethodCall(call: CallData, result: MethodChannel.Result) {
        val channel = target as SpellCheckChannel
        // With no handler registered, the call returns without sending any reply on result.
        if (channel.handler == null) {
            return
        }
        val method = call.primary as String
        val arguments = call.secondary
        // Only SpellCheck.initiateSpellCheck is handled; any other method name gets
        // notImplemented.
        if (method != "SpellCheck.initiateSpellCheck") {
            result.notImplemented()
            return
        }
        try {
            // Arguments are expected as a list with the locale at index 0 and the text at index 1.
            val list = arguments as ArrayList<*>
            val locale = list[0] as String
            val text = list[1] as String
            (channel.handler as SpellCheckMethodHandler).initiateSpellCheck(locale, text, result)
            return
        } catch (e: IllegalStateException) {
            result.error("error", e.message, null)
            return
        }
    }

    override fun toString(): String {
        when (kind) {
            4 -> return (target as ResolutionData).toString()
            else -> return super.toString()
        }
    }

    /**
     * On cancellation the image held in target is closed.
     */
    override fun onCancelled(t: Throwable) {
        (target as ImageProxy).close()
    }

    companion object {
        /** Wraps an image with its size and a fresh image info; null stays null. */
        @JvmStatic
        fun wrap(image: ImageProxy?): SizedImageProxy? {
            if (image == null) {
                return null
            }
            // The new ImageMeta uses empty tags and the wrapped image's own timestamp, and the
            // size is read from the image when wrap is called.
            val tags = ImageTags.EMPTY
            return SizedImageProxy(
                image,
                Size(image.getWidth(), image.getHeight()),
                InfoHolder(ImageMeta(null, tags, image.getImageInfo().getTimestamp()))
            )
        }
    }
}
