/*
 * Holds one target object and an integer type code, and implements many unrelated callback and
 * adapter interfaces by casting target to whatever each method needs. Most methods ignore the type
 * code and assume target already holds the right kind of object, so a caller must pair each
 * constructor only with the methods that match its target; any other pairing fails with
 * ClassCastException. Only collect, onDataChanged and reportError branch on the type code. The
 * other members cover camera presence updates with rollback, little-endian byte reads, ID3 tag
 * peeking, track group merging, event pruning, a gzip JSON upload, content URI building and emoji
 * toggling.
 */
package app.transport

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import arch.Mapper
import audio.AudioRenderer
import audio.EventTask
import binary.MalformedDataException
import bounds.RangeChecks
import callbacks.NoArgCallback
import camera.CameraKey
import camera.PreviewSession
import camera.SessionReleaser
import cct.TransportBackend
import codec.EncodeFailure
import collectors.CheckedCollector
import com.google.common.util.concurrent.ListenableFuture
import common.Checks
import common.Logger
import common.TransportLogger
import concurrent.Completer
import concurrent.CompleterAttacher
import consumers.ValueConsumer
import core.Texts
import emoji.EmojiKeyListener
import emoji.EmojiWatcher
import emojicompat.EmojiRegistry
import emojihelper.EditTextHelper
import emojiimpl.HelperImpl
import encoding.EncoderHolder
import events.EventSink
import events.EventStreamHandler
import extractor.FrameHeaders
import extractor.PeekableInput
import factory.InstanceFactory
import fileprovider.PathStrategies
import fileprovider.Strings
import flow.DataFlow
import flow.FlowSink
import futures.AsyncTransform
import futures.CombinedFuture
import futures.FutureUtils
import guard.GuardedSection
import hls.StreamPeriod
import http.UploadRequest
import id3.FrameFilter
import id3.TagDecoder
import inject.InstanceSource
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import json.EncoderConfig
import json.JsonEncoderContext
import kotlin.coroutines.coroutineContext
import loading.Loadable
import loading.LoaderCallback
import loading.TrackGroupList
import logs.LogBatch
import logs.LogResponse
import media.UriRange
import mediautil.Logs
import mediautil.ParsableBytes
import model.MediaTags
import model.TrackSet
import outline.Warnings
import segments.SegmentIndex
import state.ObservableState
import store.EventStore
import store.SchemaHelper
import streams.MappingCollector
import widget.InputField

/**
 * type is fixed at construction and read only by collect, onDataChanged and reportError; target is
 * a public var, so replacing it changes what every later call casts and acts on.
 */
class DispatchAdapter private constructor(@JvmField val `type`: Int, @JvmField var target: Any?) : 
        DataFlow, AsyncTransform, CompleterAttacher, SessionReleaser, EventStreamHandler, SegmentIndex, NoArgCallback, LoaderCallback, GuardedSection, InstanceFactory {
  /**
   * Type 14 starts with an AtomicBoolean set to false; every other type gets a 10-byte
   * ParsableBytes, which is the header window that peekId3Metadata reads through.
   */
  public constructor(type: Int) : this(type, if (type == 14) AtomicBoolean(false) else ParsableBytes(10))

  /**
   * The swapped argument order gives this constructor a signature distinct from the private (Int,
   * Any?) one.
   */
  public constructor(target: Any?, type: Int) : this(type, target)

  /**
   * The Mapper runs synchronously on the calling thread before the future is built, so an
   * exception from it is thrown directly to the caller rather than carried by the returned future.
   */
  public override fun apply(input: Any?): ListenableFuture<Any?> = FutureUtils.immediate((target as Mapper).apply(input))

  /**
   * These index methods describe a single segment: first index 0, a count of 1, and every lookup
   * returning index 0.
   */
  public override fun timeOf(streamLength: Long): Long  = 0L

  /**
   * Does nothing, so a callback delivered here has no effect.
   */
  public override fun onCall() {
  }

  public override fun firstIndex(): Long  = 0L

  /**
   * The single segment's duration is the whole positionUs passed in.
   */
  public override fun durationOf(position: Long, positionUs: Long): Long  = positionUs

  public override fun firstAvailableIndex(input: Long, minCommittedOutputBytes: Long): Long  = 0L

  public override fun indexAt(input: Long, encodedSize: Long): Long  = 0L

  public override fun nextAvailableTime(input: Long, encodedSize: Long): Long  = -9223372036854775807L

  public override fun availableCount(input: Long, encodedSize: Long): Long  = 1L

  public override fun count(input: Long): Long  = 1L

  public override fun isExplicit(): Boolean  = true

  /**
   * Type 18 wraps the field in an EditTextHelper; setEnabled depends on this exact target.
   */
  public constructor(field: InputField) : this(18, EditTextHelper(field))

  /**
   * Type 15 stores the suspend block, which collect later runs against a checked collector.
   */
  public constructor(block: suspend FlowSink.() -> Unit) : this(15, block)

  public override suspend fun collect(collector: FlowSink) {
    when (`type`) {
    // Type 6 relays the target flow's values through a MappingCollector built with mode 0.
    6 -> {
        (target as DataFlow).collect(MappingCollector(collector, 0))
    }
    15 -> {
        // The block receives a CheckedCollector bound to the current coroutine context, never the
        // raw collector.
        val safeCollector = CheckedCollector(collector, coroutineContext)
        try {
          @Suppress("UNCHECKED_CAST")
          (target as suspend FlowSink.() -> Unit).invoke(safeCollector)
        } finally {
          // This runs in finally, so the checked collector is released whether the block returns,
          // throws or is cancelled.
          safeCollector.releaseIntercepted()
        }
    }
    else -> {
        (target as ObservableState).collect(MappingCollector(collector, 2))
    }
    }
  }

  /**
   * Every segment number maps to the same UriRange.
   */
  public override fun uriOf(segment: Long): UriRange = target as UriRange

  /**
   * Here target is another DispatchAdapter whose own target is the ObservableState. The state has
   * a single listener slot, so a second onListen replaces the first, and notifyChanged runs only
   * after the new listener is in place.
   */
  public override fun onListen(callback: EventSink) {
    val adapter = CallbackAdapter(callback, 8)
    val state = (target as DispatchAdapter).target as ObservableState
    state.listener = adapter
    state.notifyChanged()
  }

  /**
   * Clears the slot that onListen filled and notifies again, mirroring onListen.
   */
  public override fun onCancel() {
    val state = (target as DispatchAdapter).target as ObservableState
    state.listener = null
    state.notifyChanged()
  }

  /**
   * The session is released before its completer is set to null, so anything waiting on the
   * completer resumes only after release has returned.
   */
  public override fun releaseSession() {
    val session = target as PreviewSession
    session.release()
    session.completer.set(null)
  }

  /**
   * Each call builds a new SchemaHelper with 4 and a fixed database name, using the Context
   * supplied by the InstanceSource.
   */
  public override fun get(): Any  {
    val context = (target as InstanceSource).get() as Context
    SchemaHelper.migrations
    return SchemaHelper(4, context, "com.google.android.datatransport.events")
  }

  /**
   * The listener argument is ignored; the period itself is reported to its callback.
   */
  public override fun onLoadRequested(listener: Loadable) {
    val period = target as StreamPeriod
    period.callback.onLoadRequested(period)
  }

  /**
   * The state check lets a completer be attached only once; a second call fails before the field
   * is overwritten.
   */
  public override fun attachCompleter(t: Completer): Any? {
    val future = target as CombinedFuture
    Checks.checkState("The result can only set once!", future.completer == null)
    future.completer = t
    return "ListFuture[" + this + "]"
  }

  public fun onDataChanged(dataChanged: Any?) {
    when (`type`) {
    0 -> {
        val cameras = dataChanged as List<*>?
        val provider = target as CameraPresenceProvider
        // Updates that arrive before the provider has started are dropped.
        if (!provider.started.get()) {
          return
        }
        // Without a camera factory there is nothing to update.
        val factory = provider.cameraFactory ?: return
        // A null camera list is treated as empty.
        val ids = cameras?.map { (it as CameraKey).getId() } ?: emptyList()
        try {
          // If the factory rejects the ids, a refresh is triggered and nothing else is changed.
          factory.update(ids)
        } catch (e: Exception) {
          Logger.warn("CameraPresencePrvdr", "CameraFactory failed to update. Triggering refresh.", e)
          provider.refresher?.trigger()
          return
        }
        // Current cameras come from the factory's ids, not from the incoming list. The list
        // comparison is order-sensitive, so the same ids in a different order still count as a
        // change.
        val current = factory.availableIds().map { CameraKey(arrayListOf(it as String), null) }
        val previous = provider.currentCameras.toList()
        if (current == previous) {
          return
        }
        // For example, previous [A, B] and current [B, C] give added {C} and removed {A}.
        val previousSet = previous.toSet()
        val currentSet = current.toSet()
        val added = currentSet - previousSet
        val removed = previousSet - currentSet
        // A receiver is added here only after its onCamerasUpdated call succeeds, so rollback
        // reaches only receivers that actually took the new ids.
        val updated = ArrayList<CameraListListener>()
        val currentIds = current.map { it.getId() }
        try {
          // Removal callbacks run before the repository and listeners learn the new ids; additions
          // run only after currentCameras is replaced.
          for (camera in removed) {
            provider.onCameraRemoved(camera.getId())
          }
          val repository = provider.repository
          if (repository != null) {
            Logger.debug("CameraPresencePrvdr", "Updating CameraRepository...")
            repository.onCamerasUpdated(currentIds)
            updated.add(repository)
            Logger.debug("CameraPresencePrvdr", "CameraRepository updated successfully.")
          }
          if (!provider.listeners.isEmpty()) {
            Logger.debug("CameraPresencePrvdr", "Updating " + provider.listeners.size + " dependent listeners...")
            for (listener in provider.listeners) {
              listener.onCamerasUpdated(currentIds)
              updated.add(listener)
            }
          }
          provider.currentCameras = current
          for (camera in added) {
            provider.onCameraAdded(camera.getId())
          }
          provider.notifyChanged(added, removed)
        } catch (e: Exception) {
          // Rollback feeds the previous ids back to updated receivers, newest first, then restores
          // currentCameras and runs the inverse add and remove callbacks for the whole diff.
          Logger.warn("CameraPresencePrvdr", "A core module failed to update. Rolling back changes.", e)
          val previousIds = previous.map { it.getId() }
          // Roll back the listeners that were already updated, most recent first.
          for (listener in updated.asReversed()) {
            try {
              listener.onCamerasUpdated(previousIds)
            } catch (e2: Exception) {
              Logger.warn("CameraPresencePrvdr", "Failed to rollback listener: " + listener, e2)
            }
          }
          provider.currentCameras = previous
          for (camera in removed) {
            provider.onCameraAdded(camera.getId())
          }
          for (camera in added) {
            provider.onCameraRemoved(camera.getId())
          }
          return
        }
    }
    else -> {
        (target as ValueConsumer).accept(dataChanged)
    }
    }
  }

  /**
   * Reads two bytes little-endian; for example, bytes 0x34, 0x12 at source give 0x1234 (4660).
   * Both source and source + 1 must be in bounds.
   */
  public fun readUInt16(source: Int):Int {
    val bytes = target as ByteArray
    var i: Int =  (bytes[source].toInt() and 255)
    return (i or ((bytes[source + 1].toInt() and 255) shl 8))
  }

  /**
   * Reads four bytes little-endian. The top byte is not masked, so a value of 2^31 or more comes
   * out negative and is rejected. For example, bytes 00 00 00 80 give a negative Int and throw, so
   * the results range from 0 to Int.MAX_VALUE.
   */
  public fun readUInt32(source: Int):Int {
    val bytes = target as ByteArray
    var i: Int =  (bytes[source].toInt() and 255);
    i = i or (( bytes[source + 1].toInt() and 255) shl 8)
    i = i or (( bytes[source + 2].toInt() and 255) shl 16)
    i = i or (( bytes[source + 3].toInt() shl 24))
    if (i < 0) {
      throw MalformedDataException(null, "Encountered small uint that is out of range at offset 0x%x", source)
    }
    return i
  }

  /**
   * Returns null for null, and returns NumberKeyListener and EmojiKeyListener instances unchanged,
   * so an emoji listener is never wrapped twice; any other listener is wrapped.
   */
  public fun wrapKeyListener(keyListener: KeyListener?):KeyListener? {
    if (keyListener !is NumberKeyListener) {
      if (keyListener is EmojiKeyListener) {
        return keyListener
      } else if (keyListener == null) {
        return null
      } else if (keyListener is NumberKeyListener) {
        return keyListener
      } else {
        return EmojiKeyListener(keyListener)
      }
    }
    return keyListener
  }

  /**
   * For type 0 the error triggers a refresh only once the provider has started; otherwise it is
   * only logged.
   */
  public fun reportError(error: Throwable) {
    when (`type`) {
    0 -> {
        var provider: CameraPresenceProvider =  (target as CameraPresenceProvider)
        if (provider.started.get()) {
          Logger.warn("CameraPresencePrvdr", "Error from source camera presence observable. Triggering refresh.", error)
          provider.refresher?.trigger()
        }
      }
    else -> {
        Logger.warn("ObserverToConsumerAdapter", "Unexpected error in Observable", error)
      }
    }
  }

  public fun reportAudioSinkError(audioSinkError: Exception) {
    Logs.error("MediaCodecAudioRenderer", "Audio sink error", audioSinkError)
    val dispatcher = (target as AudioRenderer).eventDispatcher
    // When the dispatcher has no handler, the error is only logged and no event is posted.
    var handler: Handler? = dispatcher.handler
    if (handler != null) {
      handler.post(EventTask(dispatcher, audioSinkError, 8))
    }
  }

  /**
   * Scans a sliding 10-byte window over peeked input. On the first pass bytes 0 to 9 are peeked
   * and capacity grows to 20; each later step peeks one byte at index 9 + offset. For example, at
   * searched = 1 the window is [1, 11), and at searched = 10 bytes 10 to 18 are shifted back to 0
   * to 8 before the new byte lands at 9.
   */
  public fun peekId3Metadata(input: PeekableInput, filter: FrameFilter?, maxSearchBytes: Int): MediaTags? {
    val buffer = target as ParsableBytes
    var metadata: MediaTags? = null
    var peekedId3Bytes = 0
    while (true) {
      var searched = 0
      while (true) {
        val offset = searched % 10
        val end = offset + 10
        if (offset == 0 && searched != 0) {
          val data = buffer.data
          System.arraycopy(data, 10, data, 0, 9)
        }
        val length = if (searched == 0) 10 else 1
        try {
          input.peekFully(buffer.data, end - length, length)
        } catch (e: EOFException) {
          // At end of input, whatever was found is returned, and the peek position is left just
          // past the counted ID3 bytes.
          input.resetPeekPosition()
          input.advancePeekPosition(peekedId3Bytes)
          return metadata
        }
        buffer.setPosition(offset)
        buffer.setLimit(end)
        if (buffer.bytesLeft() < 3) {
          RangeChecks.checkRange(buffer.position, buffer.limit)
          return null
        }
        val marker = buffer.readUInt24()
        // Rewinding by 3 makes tagStart point at the marker, so the 10 header bytes can be copied
        // whole.
        buffer.position -= 3
        val tagStart = buffer.position
        // 4801587 is the "ID3" tag marker.
        if (marker == 4801587) {
          // Skipping 6 bytes passes the marker and the next three header bytes; the 4-byte
          // sync-safe size then completes the 10-byte header. A body size of 1000 gives a tagSize
          // of 1010.
          buffer.skipBytes(6)
          val bodySize = buffer.readSyncSafeInt()
          val tagSize = bodySize + 10
          // Only the first tag is decoded; later tags are skipped. Each tag's bytes, with the stray
          // bytes searched before it, are counted in peekedId3Bytes.
          if (metadata == null) {
            val bytes = ByteArray(tagSize)
            System.arraycopy(buffer.data, tagStart, bytes, 0, 10)
            input.peekFully(bytes, 10, bodySize)
            metadata = TagDecoder(filter).decode(bytes, tagSize)
          } else {
            input.advancePeekPosition(bodySize)
          }
          // After break, the inner loop restarts with searched = 0 to look for another tag right
          // after this one.
          peekedId3Bytes += searched + tagSize
          break
        }
        // While the 4 bytes at the window start are not a frame header, the scan moves on one byte
        // at a time until maxSearchBytes is passed. Either a valid header or an exhausted search
        // ends the scan at the last counted ID3 byte.
        if (FrameHeaders.frameSize(buffer.readInt()) == -1) {
          if (searched == 0) {
            buffer.ensureCapacity(20)
          }
          if (++searched <= maxSearchBytes) {
            continue
          }
        }
        input.resetPeekPosition()
        input.advancePeekPosition(peekedId3Bytes)
        return metadata
      }
    }
  }

  public fun onPrepared() {
    val period = target as StreamPeriod
    // Every wrapper's preparation decrements the counter, and only the call that brings it to zero
    // builds the track list.
    if (--period.pendingPrepareCount > 0) {
      return
    }
    var totalTrackGroupCount = 0
    for (wrapper in period.sampleStreamWrappers) {
      wrapper.assertPrepared()
      totalTrackGroupCount += wrapper.trackGroups.length
    }
    // Groups are flattened in wrapper order; for example, wrappers with 2 and 3 groups fill
    // indices 0 to 1, then 2 to 4.
    val trackGroups = arrayOfNulls<TrackSet>(totalTrackGroupCount)
    var index = 0
    for (wrapper in period.sampleStreamWrappers) {
      wrapper.assertPrepared()
      val count = wrapper.trackGroups.length
      var j = 0
      while (j < count) {
        wrapper.assertPrepared()
        trackGroups[index] = wrapper.trackGroups.get(j)
        j++
        index++
      }
    }
    period.trackGroups = TrackGroupList(*trackGroups)
    period.callback.onPrepared(period)
  }

  public override fun deleteOldEvents(): Any? {
    val store = target as EventStore
    // For example, a time of 10,000 and a maxAge of 3,000 delete rows with timestamp_ms below
    // 7,000.
    val cutoff: Long =  store.wallClock.getTime() - store.config.maxAge
    val database: SQLiteDatabase =  store.getDatabase()
    database.beginTransaction()
    try {
              // If the delete throws, endTransaction runs without the success mark, so the
              // transaction is rolled back; otherwise the number of deleted rows is returned.
              val deleted: Int =  database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
              database.setTransactionSuccessful()
              return deleted
          } finally {
              database.endTransaction()
          }
  }

  @Throws(IOException::class)
  public fun upload(request: UploadRequest): UploadResult {
    val backend = target as TransportBackend
    val url = request.url as URL
    TransportLogger.debug("CctTransportBackend", "Making request to: %s", url)
    val connection = url.openConnection() as HttpURLConnection
    connection.setConnectTimeout(30000)
    connection.setReadTimeout(backend.readTimeout)
    connection.setDoOutput(true)
    // Redirects are not followed here; a 301, 302 or 307 is returned with its Location as the new
    // URL.
    connection.setInstanceFollowRedirects(false)
    connection.setRequestMethod("POST")
    connection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/" )
    connection.setRequestProperty("Content-Encoding", "gzip")
    connection.setRequestProperty("Content-Type", "application/json")
    connection.setRequestProperty("Accept-Encoding", "gzip")
    val apiKey = request.apiKey as String?
    if (apiKey != null) {
      connection.setRequestProperty("X-Goog-Api-Key", apiKey)
    }
        try {
          // Closing the gzip stream through use writes the gzip trailer before the connection's
          // output stream closes.
          connection.getOutputStream().use { outputStream ->
            GZIPOutputStream(outputStream).use { stream ->
              val encoderHolder: EncoderHolder = backend.encoder
              val batch = request.batch as LogBatch
              val writer = BufferedWriter(OutputStreamWriter(stream))
              val config = encoderHolder.config as EncoderConfig
              val context = JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
              context.add(batch)
              context.finish()
              context.jsonWriter.flush()
            }
          }
        } catch (error: ConnectException) {
          Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", error)
          return UploadResult(500, null, 0L)
        } catch (error: UnknownHostException) {
          Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", error)
          return UploadResult(500, null, 0L)
        } catch (error: EncodeFailure) {
          Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", error)
          return UploadResult(400, null, 0L)
        } catch (error: IOException) {
          Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", error)
          return UploadResult(400, null, 0L)
        }
        // An IOException from reading the status is not caught here and propagates to the caller.
        var responseCode: Int = connection.getResponseCode()
        Log.i("TransportRuntime.CctTransportBackend", Texts.withInt("Status Code: ", responseCode))
        Log.i("TransportRuntime.CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"))
        Log.i("TransportRuntime.CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 ||
                responseCode == 301 ||
                responseCode == 307) {
          val headerField: String? =  connection.getHeaderField("Location")
          return UploadResult(responseCode, URL(headerField), 0L)
        } else if (responseCode != 200) {
          return UploadResult(responseCode, null, 0L)
        } else {
          val inputStream = connection.getInputStream()
          val result = inputStream.use {
            // The response is gunzipped only when the server declares gzip; the wait time comes
            // from the parsed response body.
            val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
            stream.use {
              val waitMillis: Long =  LogResponse.parse(BufferedReader(InputStreamReader(stream))).nextRequestWaitMillis
              UploadResult(responseCode, null, waitMillis)
            }
          }
          return result
        }
  }

  public fun toContentUri(file: File, root: String?): Uri? {
    val strategy = PathStrategies.forAuthority(target as Activity, root)
    val path: String
    try {
      // The canonical path resolves symlinks and dot segments before it is matched against the
      // roots.
      path = file.getCanonicalPath()
    } catch (e: IOException) {
      Warnings.fileWarning(file, "Failed to resolve canonical path for ")
      return null
    }
    var match: Map.Entry<*, *>? = null
    for (entry in strategy.roots.entries) {
      val path1: String = (entry.value as File).getPath()
      // The appended slash stops /data/filesX from matching root /data/files, and it also means a
      // file equal to a root never matches. When several roots match, the longest root path wins.
      if (PathStrategies.normalize(path).startsWith(PathStrategies.normalize(path1) + "/") &&
              (match == null ||
                      path1.length > (match.value as File).getPath().length)) {
        match = entry
      }
    }
    if (match != null) {
      val rootPath: String = (match.value as File).getPath()
      val relative: String
      // For example, root /data/files/img under key pics with file /data/files/img/a b.png gives
      // the relative path a b.png and the path pics/a%20b.png; encode keeps the slashes in the
      // relative part.
      if (rootPath.endsWith("/")) {
        relative = path.substring(rootPath.length)
      } else {
        relative = path.substring(rootPath.length + 1)
      }
      return Uri.Builder().scheme("content").authority(strategy.authority).encodedPath((Uri.encode(match.key as String) + "/" + Uri.encode(relative, "/"))).build()
    } else {
      Warnings.warn(Strings.concat("Failed to find configured root that contains ", path))
      return null
    }
  }

  public fun setEnabled(isEnabled: Boolean) {
    val watcher = ((target as EditTextHelper).helperImpl as HelperImpl).textWatcher as EmojiWatcher
    // Setting the same state again does nothing.
    if (watcher.enabled != isEnabled) {
      if (watcher.initCallback != null) {
        // The pending init callback is removed from the shared registry under its write lock
        // before enabled changes.
        val registry = EmojiRegistry.get()
        val callback = watcher.initCallback
        Checks.checkNotNull(callback, "initCallback cannot be null")
        val lock = registry.lock
        lock.writeLock().lock()
        try {
          registry.initCallbacks.remove(callback)
        } finally {
          lock.writeLock().unlock()
        }
      }
      watcher.enabled = isEnabled
      if (isEnabled) {
        // When the watcher is enabled, the text is reprocessed against the registry's current load
        // state.
        EmojiWatcher.updateText(watcher.editText, EmojiRegistry.get().getLoadState())
      }
    }
  }

  /**
   * The enabled argument is discarded, and target starts as null.
   */
  public constructor(type: Int, enabled: Boolean) : this(type, null)

  companion object {
    @JvmStatic
    public fun connectionTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
      val list = ArrayList<String>()
      if (capabilities != null && capabilities.hasCapability(12)) {
        if (capabilities.hasTransport(1) || capabilities.hasTransport(5)) {
          list.add("wifi")
        }
        if (capabilities.hasTransport(3)) {
          list.add("ethernet")
        }
        if (capabilities.hasTransport(4)) {
          list.add("vpn")
        }
        if (capabilities.hasTransport(0)) {
          list.add("mobile")
        }
        if (capabilities.hasTransport(2)) {
          list.add("bluetooth")
        }
        if (Build.VERSION.SDK_INT >= 35 && capabilities.hasTransport(10)) {
          list.add("satellite")
        }
        if (list.isEmpty() && capabilities.hasCapability(12)) {
          list.add("other")
        }
        if (list.isEmpty()) {
          list.add("none")
        }
        return list
      }
      list.add("none")
      return list
    }
  }
}
