/*
 * Bundles one small posted task as a kind code plus two untyped operands, and run() switches on
 * that code to cast the operands and perform one action. The actions include releasing surfaces
 * and writers, shutting down a worker, refreshing a camera list, updating use-case state, showing
 * a toast, answering plugin method calls, and handling one incoming RTSP message. The caller picks
 * the kind when constructing the object, and the operand types must match what that case casts to;
 * otherwise run() throws ClassCastException. In the RTSP case, server responses are routed to the
 * pending request with the same CSeq, and server-initiated requests get a 405 reply rendered by
 * finalizeResponse. Instances share state only through static holders such as the current toast
 * and the audio manager.
 */
package app.dispatch;

import app.transport.UseCaseState;
import app.transport.DispatchAdapter;
import app.transport.CaptureSession;
import app.transport.SessionErrorCode;
import app.transport.ResultConsumer;
import app.transport.CaptureFailure;
import app.transport.ReleasableResource;
import app.transport.CameraSession;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioManager;
import android.media.ImageWriter;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.widget.Toast;

import app.media.FrameInfo;
import app.media.SessionPair;

import app.base.ToastHolder;
import com.google.common.base.Preconditions;
import app.base.TupleHolder;

import app.packet.Packet;

import app.rtsp.builder.RtspRequestBuilder;
import app.check.Unreachable;
import app.config.Config;
import app.ui.TypefaceCallback;
import app.net.TransportInfo;
import app.log.ErrorSink;
import app.rtsp.SdpParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.capture.UseCaseManager;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import app.rtsp.RtspMessages;
import app.rtsp.RtspRequest;
import app.rtsp.RtspRange;
import app.rtsp.RtpInfoParser;
import app.rtsp.KeepAliveTask;
import app.rtsp.RtspClient;
import app.rtsp.RtspHeaders;
import app.rtsp.RtspUdpUnsupportedTransportException;
import app.rtsp.ByteWriter;
import app.rtsp.RtspPlaybackException;

import app.frame.FrameListener;

import io.flutter.plugin.common.MethodChannel;

import camera.ImageSource;

import app.event.EventDispatcher;
import app.event.Event;
import app.event.EventCallback;
import app.event.ExecutorWrapper;
import app.event.ErrorResult;
import app.event.Worker;
import app.event.CameraEntry;

import app.plugin.PluginHolder;

import app.util.ArrayUtils;
import com.google.common.collect.ImmutableList;
import app.util.MultiValueMap;
import app.util.TextBuilder;

import app.rtsp.error.RtspException;

import app.misc.Consumer;
import app.misc.CameraInitializer;
import app.misc.RtspUtils;

import app.audio.AudioState;
import filepicker.FilePickerDelegate;
import app.desc.Descriptor;
import app.presence.PresenceSource;
import app.record.Recorder;
import app.state.StateHolder;
import app.async.Completer;
import app.header.HeaderBuilder;
import app.text.ArrayWrapper;
import app.text.Joiner;
import app.format.Formatter;
import app.player.SyncHandler;
import app.player.Camera2Controller;
import app.player.PlayerController;
import app.capture.CaptureResultSet;
import app.capture.CaptureListener;
import app.capture.ListenerHolder;
import app.camera.CameraException;
import app.camera.CameraSource;

/**
 * Immutable once built: kind selects the branch in run(), and first and second carry that branch's
 * operands, whose required types are fixed per kind.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Branch selector for run(). Values 0 to 28 have dedicated cases, and any other value falls to
     * the default, which answers a plugin result.
     */
    public final int kind;

    /**
     * Operand whose type depends on kind, for example a Worker for kind 19 or a TupleHolder
     * holding the RTSP client for kind 13.
     */
    public final Object first;
    public final Object second;

    /**
     * Fixes kind at 14, so run() writes data through the writer's output stream and swallows any
     * exception the write throws.
     */
    public DispatchRunnable(ByteWriter writer, byte[] data, List list) {
        this.kind = 14;
        this.first = writer;
        this.second = data;
    }

    /**
     * General form. The caller must pair kind with operands of the types that case casts to,
     * because a mismatch only shows up as ClassCastException when run() executes.
     */
    public DispatchRunnable(Object left, Object right, int kind) {
        this.kind = kind;
        this.first = left;
        this.second = right;
    }

    /**
     * Kind 19 tears the worker down in order. It clears listener state under the state lock,
     * resets the cache, and, if a looper exists, shuts the executor service before quitting the
     * looper. Finally it completes the completer with null, which happens whether or not a looper
     * existed.
     */
    private final void shutdown() {
        Worker worker = (Worker) first;
        Completer completer = (Completer) second;
        ListenerHolder listeners = worker.listeners;
        StateHolder state = listeners.state;
        // All four collections and the count are reset inside one synchronized block, so other
        // code locking state.lock never sees a half-cleared state.
        synchronized (state.lock) {
            state.callbacks.clear();
            state.pending.clear();
            state.active.clear();
            state.results.clear();
            state.count = 0;
        }
        listeners.cache.reset();
        if (worker.looper != null) {
            Executor executor = worker.executor;
            // Only an ExecutorWrapper is shut down here; any other executor is left running, and
            // the looper is still quit.
            if (executor instanceof ExecutorWrapper) {
                ExecutorWrapper wrapper = (ExecutorWrapper) executor;
                Object lock;
                lock = wrapper.lock;
                // The isShutdown check and the shutdown call run under the wrapper's lock, so two
                // callers holding that lock cannot both see it running and both shut it down.
                synchronized (lock) {
                    if (!wrapper.service.isShutdown()) {
                        wrapper.service.shutdown();
                    }
                }
            }
            worker.looper.quit();
        }
        completer.complete(null);
    }

    /**
     * Kind 24 passes second straight to the plugin callback's success. Unlike the default branch,
     * it does not catch OutOfMemoryError.
     */
    private final void deliver() {
        PluginHolder holder = (PluginHolder) first;
        Object value = second;
        holder.callback.success(value);
    }

    /**
     * Kind 25 hands the typeface in second to the callback in first.
     */
    private final void applyTypeface() {
        TypefaceCallback callback = (TypefaceCallback) first;
        Typeface typeface = (Typeface) second;
        callback.apply(typeface);
    }

    /**
     * Kind 26 stores the system audio service in the static AudioState.manager before starting the
     * initializer, so the field is already set when start() runs.
     */
    private final void initAudio() {
        Context context = (Context) first;
        CameraInitializer initializer = (CameraInitializer) second;
        AudioState.manager = (AudioManager) context.getSystemService("audio");
        initializer.start();
    }

    /**
     * Kind 27 reports the saved file's path, taken from the Uri, to the picker delegate.
     */
    private final void notifyFileSaved() {
        FilePickerDelegate delegate = (FilePickerDelegate) first;
        Uri uri = (Uri) second;
        delegate.onPathPicked(uri.getPath());
    }

    /**
     * Kind 28 forwards a fixed message plus the IOException's own message to the delegate's error
     * handler.
     */
    private final void reportSaveError() {
        FilePickerDelegate delegate = (FilePickerDelegate) first;
        IOException error = (IOException) second;
        delegate.onError("Error while saving file", error.getMessage());
    }

    /**
     * Each case casts first and second to its own types, performs one action, and returns. Kinds
     * without a case go to the default branch.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 looks up the recorder stored under the request's URI and stops it with
                // true. If get returns null for that URI, the stop call throws
                // NullPointerException.
                AdapterHolder adapterHolder = (AdapterHolder) this.first;
                UploadRequest request = (UploadRequest) this.second;
                DispatchAdapter adapter = adapterHolder.second;
                Uri uri = request.uri;
                ((Recorder) ((RecordingManager) adapter.target).target.recorders.get(uri)).stop(true);
                return;
            }
            case 1: {
                Recorder recorder = (Recorder) this.first;
                Uri uri2 = (Uri) this.second;
                // ready is cleared before prepare, so the recorder reads as not ready for the
                // whole time it prepares the new URI.
                recorder.ready = false;
                recorder.prepare(uri2);
                return;
            }
            case 2: {
                CameraSession session = (CameraSession) this.first;
                DispatchRunnable action = (DispatchRunnable) this.second;
                ((Camera2Controller) session.controller).reset();
                SyncHandler handler = (SyncHandler) session.handler;
                synchronized (handler.lock) {
                    handler.flush();
                    action.run();
                }
                return;
            }
            case 3: {
                PlayerController player = (PlayerController) this.first;
                Packet packet = (Packet) this.second;
                // The packet is wrapped with the player's timeoutUs and 0, and the wrapped value
                // is stored in player.result.
                player.result.set(player.wrap(packet, player.timeoutUs, 0));
                return;
            }
            case 4: {
                CaptureResultSet resultSet = (CaptureResultSet) this.first;
                TotalCaptureResult captureResult = (TotalCaptureResult) this.second;
                // Every listener matching this capture result is collected first and then removed
                // in one removeAll. Removing inside the for-each loop would make the HashSet
                // iterator throw ConcurrentModificationException.
                HashSet matched = new HashSet();
                HashSet listeners = (HashSet) resultSet.listeners;
                for (CaptureListener listener : (HashSet<CaptureListener>) listeners) {
                    if (listener.matches(captureResult)) {
                        matched.add(listener);
                    }
                }
                if (!matched.isEmpty()) {
                    listeners.removeAll(matched);
                    return;
                }
                return;
            }
            case 5: {
                UseCaseManager manager = (UseCaseManager) this.first;
                String key = (String) this.second;
                // Logs "Use case <key> INACTIVE" and marks the entry inactive. The entry is
                // removed unless it is sticky; for example, a sticky entry stays in the map with
                // active false. update() is called even when the key was absent.
                StringBuilder sb = new StringBuilder();
                sb.append("Use case ");
                sb.append(key);
                sb.append(" INACTIVE");
                manager.log(sb.toString(), null);
                LinkedHashMap useCases = (LinkedHashMap) manager.state.useCases;
                if (useCases.containsKey(key)) {
                    UseCaseState state = (UseCaseState) useCases.get(key);
                    state.active = false;
                    if (!state.sticky) {
                        useCases.remove(key);
                    }
                }
                manager.update();
                return;
            }
            // Kind 6 fails the capture session with the failure in second, tagged with the error
            // code for a surface that needs a reset.
            case 6:
                ((CaptureSession) this.first).fail((CaptureFailure) this.second,
                        SessionErrorCode.SESSION_ERROR_SURFACE_NEEDS_RESET);
                return;
            case 7: {
                Surface surface = (Surface) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                // The Surface in first is released before the SurfaceTexture in second.
                surface.release();
                surfaceTexture.release();
                return;
            }
            case 8: {
                PresenceSource source = (PresenceSource) this.first;
                Completer completer = (Completer) this.second;
                CameraSource delegate = (CameraSource) source.cameraSource;
                try {
                    // Each camera name becomes a CameraEntry with a one-element alias list, so
                    // names "0" and "1" give two entries. The list is published to the source and
                    // then completes the completer. A CameraException instead publishes the same
                    // ErrorResult and fails the completer with it.
                    String[] names = delegate.listCameras();
                    // getClass() works as a null check here: a null array throws
                    // NullPointerException before any entry is built.
                    names.getClass();
                    ArrayList entries = new ArrayList(names.length);
                    for (String name : names) {
                        String[] single = new String[1];
                        name.getClass();
                        single[0] = name;
                        List aliases = new ArrayList(new ArrayWrapper(single, 0));
                        entries.add(new CameraEntry(aliases, null));
                    }
                    Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: "
                            + Joiner.join(entries, null, null, null, null, 63));
                    source.publish(entries, null);
                    completer.complete(entries);
                    return;
                } catch (CameraException error) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", error);
                    ErrorResult result = new ErrorResult(error);
                    source.publish(null, result);
                    completer.fail(result);
                    return;
                }
            }
            case 9: {
                ReleasableResource resource = (ReleasableResource) this.first;
                TupleHolder holder = (TupleHolder) this.second;
                // The resource is released first, then the AtomicBoolean in holder.second is
                // cleared. The ImageWriter in holder.first is closed only when it is non-null.
                resource.release();
                ((AtomicBoolean) holder.second).set(false);
                ImageWriter writer = (ImageWriter) holder.first;
                if (writer != null) {
                    writer.close();
                    return;
                }
                return;
            }
            case 10: {
                Descriptor descriptor = (Descriptor) this.first;
                PresenceSource source2 = (PresenceSource) this.second;
                Set tags = new HashSet();
                if (descriptor != null) {
                    tags.addAll(descriptor.tags);
                }
                ((Config) source2.config).getClass();
                return;
            }
            case 11:
                ExternalParser.b((Process) this.first, (InputStream) this.second);
                return;
            case 12:
                AsyncProcessor.a((AsyncProcessor) this.first, (TotalCounter) this.second);
                return;
            case 13: {
                TupleHolder holder2 = (TupleHolder) this.first;
                ImmutableList message = (ImmutableList) this.second;
                RtspClient client = (RtspClient) holder2.second;
                client.getClass();
                RtspRequestBuilder requestBuilder = client.requestBuilder;
                SparseArray pendingRequests = client.pendingRequests;
                Pattern pattern = RtspMessages.STATUS_LINE;
                if (pattern.matcher((CharSequence) message.get(0)).matches()) {
                    // Response to a request sent earlier, matched by its CSeq.
                    Matcher matcher = pattern.matcher((CharSequence) message.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    String codeText = matcher.group(1);
                    codeText.getClass();
                    // Group 1 of the status line is parsed as the numeric code that picks the
                    // branch below. Non-digit text there throws NumberFormatException outside the
                    // try block.
                    int code = Integer.parseInt(codeText);
                    // indexOf("") finds the blank line that ends the headers, and it must be past
                    // index 0. For example, [status, "CSeq: 3", "", body] gives blankLine 2,
                    // header lines from index 1 to 2, and a body from index 3. A message with no
                    // blank line gives -1 and fails checkArgument.
                    int blankLine = message.indexOf("");
                    Preconditions.checkArgument(blankLine > 0);
                    List headerLines = message.subList(1, blankLine);

                    HeaderBuilder headerBuilder = new HeaderBuilder(11);
                    headerBuilder.addAll(headerLines);
                    RtspHeaders headers = new RtspHeaders(headerBuilder);

                    String join = RtspMessages.LINE_SEPARATOR;
                    // The body lines after the blank line are rejoined with the protocol's line
                    // separator.
                    String body = new Formatter(join, 1).join(message.subList(blankLine + 1, message.size()));

                    // The CSeq header links this response to the request stored under the same
                    // number. A missing CSeq makes getClass throw NullPointerException.
                    String cseqText = headers.get("CSeq");
                    cseqText.getClass();
                    int cseq = Integer.parseInt(cseqText);
                    ErrorSink sink = client.sink;
                    // A response whose CSeq has no pending request is ignored. A matched request
                    // is removed before handling, so a second response with the same CSeq is
                    // dropped.
                    RtspRequest request = (RtspRequest) pendingRequests.get(cseq);
                    if (request != null) {
                        pendingRequests.remove(cseq);
                        int method = request.method;
                        // Within this block, an RtspException or IllegalArgumentException is
                        // converted into an RtspPlaybackException and passed to RtspClient.fail,
                        // which ends the request.
                        try {
                            switch (code) {
                                case 200: {
                                    // On a 200, methods 1, 3, 7, 8, 9, 11 and 12 need no
                                    // follow-up. An unlisted method throws IllegalStateException,
                                    // which the catches below do not handle.
                                    switch (method) {
                                        case 1:
                                        case 3:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 11:
                                        case 12:
                                            return;
                                        case 2: {
                                            // The body is parsed as SDP and handed, together with
                                            // the response headers, to holder2.sendRequest.
                                            holder2.sendRequest(new TupleHolder(headers, SdpParser.parse(body), 28, false));
                                            return;
                                        }
                                        case 4: {
                                            // The Public header is read as the list of supported
                                            // methods. If a keep-alive is already running, nothing
                                            // more is sent. An empty list counts as allowing
                                            // everything, while a non-empty list without method 2
                                            // reports an error instead. Otherwise a method-2
                                            // request with Accept: application/sdp goes to the
                                            // client URI.
                                            String publicHeader = headers.get("Public");
                                            ImmutableList supported = ImmutableList.copyOf(RtspMessages.parseList(publicHeader));
                                            if (client.keepAlive != null) {
                                                return;
                                            }
                                            if (!supported.isEmpty() && !supported.contains(2)) {
                                                sink.report("DESCRIBE not supported.", null);
                                                return;
                                            }
                                            requestBuilder.getClass();
                                            Uri requestUri = client.uri;
                                            String sessionId = client.sessionId;
                                            Object[] defaults = {"Accept", "application/sdp"};
                                            requestBuilder.send(requestBuilder.build(2, sessionId,
                                                    ArrayUtils.toHeaders(1, defaults, null), requestUri));
                                            return;
                                        }
                                        case 5:
                                            holder2.onTeardown();
                                            return;
                                        case 6: {
                                            // A missing Range header yields RtspRange.UNSET. A
                                            // malformed RTP-Info header is treated like an absent
                                            // one, giving an empty list instead of a playback
                                            // failure.
                                            String rangeHeader = headers.get("Range");
                                            RtspRange range;
                                            if (rangeHeader == null) {
                                                range = RtspRange.UNSET;
                                            } else {
                                                range = RtspRange.parse(rangeHeader);
                                            }
                                            ImmutableList infos;
                                            try {
                                                String rtpInfoHeader = headers.get("RTP-Info");
                                                if (rtpInfoHeader == null) {
                                                    infos = ImmutableList.of();
                                                } else {
                                                    infos = RtpInfoParser.parse(client.uri, rtpInfoHeader);
                                                }
                                            } catch (RtspException ignored) {
                                                infos = ImmutableList.of();
                                            }
                                            ImmutableList frozen = ImmutableList.copyOf(infos);
                                            int state = client.state;
                                            // This response is only valid in state 1 or 2, and it
                                            // moves the client to state 2.
                                            Preconditions.checkState(state == 1 || state == 2);
                                            client.state = 2;
                                            KeepAliveTask task = client.keepAlive;
                                            // The first such response schedules a keep-alive at
                                            // half the session timeout; for example, 60000 gives a
                                            // delay of 30000 ms. The scheduled flag keeps the task
                                            // from being posted twice.
                                            if (task == null) {
                                                long period = client.sessionTimeout / 2L;
                                                KeepAliveTask newTask = new KeepAliveTask(client, period);
                                                client.keepAlive = newTask;
                                                KeepAliveTask scheduled = client.keepAlive;
                                                if (!scheduled.scheduled) {
                                                    scheduled.scheduled = true;
                                                    scheduled.handler.postDelayed(scheduled, period);
                                                }
                                            }
                                            // pendingSeek is reset to Long.MIN_VALUE + 1 before
                                            // the listener hears of playback at the range start,
                                            // converted by toMicros.
                                            client.pendingSeek = -9223372036854775807L;
                                            client.listener.onPlay(RtspUtils.toMicros(range.start), frozen);
                                            return;
                                        }
                                        case 10: {
                                            // Session and Transport are both required; if either
                                            // is missing, an RtspException is thrown and the catch
                                            // below turns it into a playback failure. Otherwise
                                            // the parsed session id and timeout are stored, state
                                            // becomes 1, and onSetup runs.
                                            String sessionHeader = headers.get("Session");
                                            String transportHeader = headers.get("Transport");
                                            if (sessionHeader == null || transportHeader == null) {
                                                throw RtspException.create(
                                                        "Missing mandatory session or transport header", null);
                                            }
                                            SessionPair response = RtspMessages.parseSession(sessionHeader);
                                            // checkState throws IllegalStateException when the
                                            // client is in state -1, and that exception escapes
                                            // the catches below.
                                            Preconditions.checkState(client.state != -1);
                                            client.state = 1;
                                            client.sessionId = (String) response.id;
                                            client.sessionTimeout = response.timeout;
                                            client.onSetup();
                                            return;
                                        }
                                        default:
                                            throw new IllegalStateException();
                                    }
                                }
                                case 401: {
                                    // Only the first 401 seen while a transport is set triggers a
                                    // retry. The WWW-Authenticate values are scanned, keeping the
                                    // first challenge with scheme 2, or the last one parsed if
                                    // none has it. The previous request is then resent, and
                                    // authenticated is set, so a later 401 takes the failure path.
                                    if (client.transport != null && !client.authenticated) {
                                        ImmutableList values = headers.values
                                                .getAll(RtspHeaders.keyOf("WWW-Authenticate"));
                                        if (values.isEmpty()) {
                                            throw RtspException.create(
                                                    "Missing WWW-Authenticate header in a 401 response.", null);
                                        }
                                        int i = 0;
                                        while (i < values.size()) {
                                            Object challengeText = values.get(i);
                                            client.challenge = RtspMessages.parseChallenge((String) challengeText);
                                            if (client.challenge.scheme == 2) {
                                                break;
                                            }
                                            i = i + 1;
                                        }
                                        requestBuilder.resend();
                                        client.authenticated = true;
                                        return;
                                    }
                                    // The failure message is the method's status text, a space and
                                    // the code, for example "<text> 401".
                                    StringBuilder errorMessage = new StringBuilder();
                                    String text = RtspMessages.statusText(method);
                                    errorMessage.append(text);
                                    errorMessage.append(" ");
                                    errorMessage.append(code);
                                    RtspClient.fail(client, new RtspPlaybackException(
                                            errorMessage.toString()));
                                    return;
                                }
                                case 301:
                                case 302: {
                                    // A redirect moves state back to 0 unless it is -1, and it
                                    // replaces the client URI with the Location value. The
                                    // transport is updated only when the new URI yields one. A
                                    // method-2 request with Accept: application/sdp then goes to
                                    // the new URI. With no Location, an error is reported and
                                    // nothing is sent.
                                    int state2 = client.state;
                                    if (state2 != -1) {
                                        client.state = 0;
                                    }
                                    String location = headers.get("Location");
                                    if (location == null) {
                                        sink.report("Redirection without new location.", null);
                                        return;
                                    }
                                    client.uri = Uri.parse(location);
                                    TransportInfo info = RtspMessages.parseTransport(client.uri);
                                    if (info != null) {
                                        client.transport = info;
                                    }
                                    requestBuilder.getClass();
                                    Uri describeUri = client.uri;
                                    String redirectSessionId = client.sessionId;
                                    Object[] redirectDefaults = {"Accept", "application/sdp"};
                                    requestBuilder.send(requestBuilder.build(2, redirectSessionId,
                                            ArrayUtils.toHeaders(1, redirectDefaults, null), describeUri));
                                    return;
                                }
                                case 461: {
                                    StringBuilder errorMessage = new StringBuilder();
                                    String text = RtspMessages.statusText(method);
                                    errorMessage.append(text);
                                    errorMessage.append(" ");
                                    errorMessage.append(code);
                                    String message2 = errorMessage.toString();
                                    // The Transport header of the original request must be
                                    // present; if it is missing, getClass throws
                                    // NullPointerException, which is not caught here.
                                    String transportHeader = request.headers.get("Transport");
                                    transportHeader.getClass();
                                    // Method 10 without TCP in its Transport fails with
                                    // RtspUdpUnsupportedTransportException. Every other case gets
                                    // the generic failure type.
                                    if (method == 10 && !transportHeader.contains("TCP")) {
                                        RtspClient.fail(client, new RtspUdpUnsupportedTransportException(message2));
                                    } else {
                                        RtspClient.fail(client,
                                                new RtspPlaybackException(message2));
                                    }
                                    return;
                                }
                                default: {
                                    StringBuilder errorMessage = new StringBuilder();
                                    String text = RtspMessages.statusText(method);
                                    errorMessage.append(text);
                                    errorMessage.append(" ");
                                    errorMessage.append(code);
                                    String message2 = errorMessage.toString();
                                    RtspClient.fail(client,
                                            new RtspPlaybackException(message2));
                                    return;
                                }
                            }
                        } catch (RtspException error) {
                            RtspClient.fail(client, new RtspPlaybackException(error));
                            return;
                        } catch (IllegalArgumentException error) {
                            RtspClient.fail(client, new RtspPlaybackException(error));
                            return;
                        }
                    }
                    return;
                }

                // Request from the server: it is parsed and answered with 405 Method Not Allowed.
                Matcher matcher2 = RtspMessages.REQUEST_LINE.matcher((CharSequence) message.get(0));
                // A start line that matches neither pattern fails checkArgument. Everything after
                // the response branch runs outside the try block, so parse errors here propagate
                // out of run().
                Preconditions.checkArgument(matcher2.matches());
                String methodText = matcher2.group(1);
                methodText.getClass();
                RtspMessages.checkProtocol(methodText);
                String uriText = matcher2.group(2);
                uriText.getClass();
                Uri.parse(uriText);
                int blankLine2 = message.indexOf("");
                Preconditions.checkArgument(blankLine2 > 0);
                List headerLines2 = message.subList(1, blankLine2);

                HeaderBuilder headerBuilder2 = new HeaderBuilder(11);
                headerBuilder2.addAll(headerLines2);
                RtspHeaders requestHeaders = new RtspHeaders(headerBuilder2);

                String join2 = RtspMessages.LINE_SEPARATOR;
                new Formatter(join2, 1).join(message.subList(blankLine2 + 1, message.size()));

                String cseqText2 = requestHeaders.get("CSeq");
                cseqText2.getClass();
                // The reply reuses the server's CSeq and the session id of the client held in
                // requestBuilder.value.
                int cseq2 = Integer.parseInt(cseqText2);
                RtspClient target = (RtspClient) requestBuilder.value;
                RtspHeaders directory = new RtspHeaders(
                        new HeaderBuilder(target.target, cseq2, target.sessionId));
                // The reply is fixed at status 405 with an empty body, so only the 405 branch of
                // the switch below runs here.
                RtspRequestBuilder responseBuilder = new RtspRequestBuilder(0);
                responseBuilder.number = 405;
                responseBuilder.headers = directory;
                responseBuilder.value = "";
                RtspHeaders responseHeaders = (RtspHeaders) responseBuilder.headers;
                int statusCode = responseBuilder.number;
                // The reply headers must carry a CSeq, or checkArgument throws.
                Preconditions.checkArgument(responseHeaders.get("CSeq") != null);

                ImmutableList response;
                TextBuilder tb = new TextBuilder(4);
                switch (statusCode) {
                    case 200:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "OK");
                        break;
                    case 301:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Move Permanently");
                        break;
                    case 302:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Move Temporarily");
                        break;
                    case 400:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Bad Request");
                        break;
                    case 401:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Unauthorized");
                        break;
                    case 404:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Not Found");
                        break;
                    case 405:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Method Not Allowed");
                        break;
                    case 454:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Session Not Found");
                        break;
                    case 455:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Method Not Valid In This State");
                        break;
                    case 456:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Header Field Not Valid");
                        break;
                    case 457:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Invalid Range");
                        break;
                    case 461:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Unsupported Transport");
                        break;
                    case 500:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "Internal Server Error");
                        break;
                    case 505:
                        response = finalizeResponse(tb, responseHeaders, responseBuilder, "RTSP Version Not Supported");
                        break;
                    default:
                        Unreachable.unreachable();
                        response = null;
                        break;
                }
                // After sending, the local sequence number is raised to at least one past the
                // server's CSeq. For example, a local number of 4 and a server CSeq of 7 give 8,
                // so later requests never reuse a number the server has already used.
                target.outbox.send(response);
                int nextSeq = requestBuilder.number;
                int seq = cseq2 + 1;
                requestBuilder.number = Math.max(nextSeq, seq);
                return;
            }
            case 14: {
                // Any exception from the write is swallowed, so a failed write drops the message
                // without notice.
                ByteWriter client2 = (ByteWriter) this.first;
                byte[] message2 = (byte[]) this.second;
                client2.getClass();
                try {
                    client2.out.write(message2);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 15:
                ExternalEmbedder.a((InputStream) this.first, (OutputStream) this.second);
                return;
            case 16:
                ((Consumer) this.first).accept(this.second);
                return;
            case 17:
                ((FrameListener) this.first).onFrame((FrameInfo) this.second);
                return;
            case 18: {
                // Kinds 18 and 21 invert the pairing: the consumer is second, and it receives
                // first as its argument.
                ImageSource reader = (ImageSource) this.first;
                ((ResultConsumer) this.second).consume(reader);
                return;
            }
            case 19:
                shutdown();
                return;
            case 20: {
                ReleasableResource resource = (ReleasableResource) this.first;
                ReleasableResource other = (ReleasableResource) this.second;
                resource.release();
                if (other != null) {
                    other.release();
                    return;
                }
                return;
            }
            case 21: {
                EventCallback eventCallback = (EventCallback) this.first;
                ((ResultConsumer) this.second).consume(eventCallback);
                return;
            }
            case 22:
                ((EventDispatcher) this.first).dispatch((Event) this.second);
                return;
            case 23: {
                Application application = (Application) this.first;
                String message3 = (String) this.second;
                // The previous toast is cancelled before the new one is shown, so only the latest
                // message stays on screen. The duration argument 1 is Toast.LENGTH_LONG, and the
                // new toast becomes the static current one.
                Toast previous = ToastHolder.current;
                if (previous != null) {
                    previous.cancel();
                }
                Toast toast = Toast.makeText(application, message3, 1);
                toast.show();
                ToastHolder.current = toast;
                return;
            }
            case 24:
                deliver();
                return;
            case 25:
                applyTypeface();
                return;
            case 26:
                initAudio();
                return;
            case 27:
                notifyFileSaved();
                return;
            case 28:
                reportSaveError();
                return;
            default: {
                // Any kind outside 0 to 28 delivers second to the plugin result. If success runs
                // out of memory, an out_of_memory error is sent instead, so the caller still gets
                // a reply.
                MethodChannel.Result callback2 = ((PluginHolder) this.first).callback;
                Object methodState = this.second;
                try {
                    callback2.success(methodState);
                    return;
                } catch (OutOfMemoryError ignored) {
                    callback2.error("out_of_memory",
                            "Selected files are too large to return in memory. Disable withData or use withReadStream.",
                            null);
                    return;
                }
            }
        }
    }

    /**
     * Renders a response as text lines: the status line "RTSP/1.0 <code> <reason>", one "key:
     * value" line per header value, a blank line, and then the body. For example, status 405 with
     * only "CSeq: 5" gives ["RTSP/1.0 405 Method Not Allowed", "CSeq: 5", "", ""].
     */
    private static ImmutableList finalizeResponse(TextBuilder tb,
            RtspHeaders responseHeaders, RtspRequestBuilder responseBuilder, String reason) {
        int code = responseBuilder.number;
        String header = RtspUtils.TAG;
        Locale locale = Locale.US;
        tb.appendLine("RTSP/" + "1.0" + " " + code + " " + reason);
        MultiValueMap values = responseHeaders.values;
        // Headers come out in the key order of the map's keySet. A key with several values
        // produces one line per value, in the order getAll returns them.
        Iterator iterator = values.map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ImmutableList headerValues = values.getAll(key);
            int i = 0;
            while (i < headerValues.size()) {
                Object[] args = {key, headerValues.get(i)};
                tb.appendLine(String.format(Locale.US, "%s: %s", args));
                i = i + 1;
            }
        }
        // The empty line ends the header section, so the body line that follows is not read as a
        // header.
        tb.appendLine("");
        tb.appendLine((String) responseBuilder.value);
        return tb.build();
    }
}
