/*
 * Exercises SuspendWorker, one test per kind, directly or through the flows built on it. Each kind
 * takes different constructor arguments: stores, holders, parameters, a context, a method call or
 * a window tracker. The stores are DataStoreImpl instances over files in a temporary folder,
 * running on the IO dispatcher under a Job the test can fail. Robolectric provides the bound VPN
 * service, broadcasts, the content provider and window layout. Blocking helpers turn failures into
 * values, so tests assert on the exception thrown.
 */
package app.service.coroutines

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.follow.clash.service.models.NotificationParams
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SuspendWorkerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val k = stringPreferencesKey("k")
    /**
     * Each store gets its own file and a scope with a job the caller may pass in, so failing that
     * job closes this store only.
     */
    private fun store(name: String, job: Job = Job()) = datastore.DataStoreImpl({ File(tmp.root, name) }, CoroutineScope(Dispatchers.IO + job))
    /**
     * Returns the thrown exception or null; the 9000 ms timeout turns a hung call into a
     * TimeoutCancellationException instead of a stuck test.
     */
    private fun <T> fails(block: suspend () -> T): Throwable? = try { runBlocking { withTimeout(9000) { block() } }; null } catch (e: Throwable) { e }

    /**
     * Records replies in arrival order: success values as they are, errors as "code:message".
     */
    class Rec : MethodChannel.Result {
        val out = mutableListOf<Any?>()
        override fun success(r: Any?) { out += r }
        override fun error(c: String?, m: String?, d: Any?) { out += "$c:$m" }
        override fun notImplemented() {}
    }

    /**
     * Answers every query with one row whose display name is the Uri's last segment, so the tested
     * file name and its extension come from the Uri.
     */
    class Names : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf(u.lastPathSegment)) }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun kind0ForwardsEveryProducedElement() = runBlocking {
        // The producer gets the channel as a plain value and sends three items; all three reach
        // the collector in order.
        val flow = flows.ChannelFlowBuilder({ p -> (p as SendChannel<Any?>).run { send(1); send(2); send(3) } })
        assertEquals(listOf(1, 2, 3), flow.toList())
    }

    @Test fun kind1EmitsCurrentThenEachUpdateAndFailedReadThrows() = runBlocking {
        val s = store("a.preferences_pb")
        s.edit { it[k] = "1" }
        // Unlimited capacity means the collector's sends never suspend while the test is between
        // receives.
        val seen = Channel<String?>(Channel.UNLIMITED)
        val job = launch { s.data.collect { seen.send(it[k]) } }
        // The first emission is the value stored before collection began.
        assertEquals("1", seen.receive())
        s.edit { it[k] = "2" }
        s.edit { it[k] = "3" }
        assertEquals("2", seen.receive())
        assertEquals("3", seen.receive())
        job.cancel()
        // A file that does not parse as preferences makes the first read fail with IOException.
        File(tmp.root, "b.preferences_pb").writeText("junk")
        assertTrue(fails { store("b.preferences_pb").data.first() } is IOException)
    }

    @Test fun kind2RunsEachTransformOnceInOrderAndClosedStoreThrowsItsCause() = runBlocking {
        val job = Job()
        val s = store("c.preferences_pb", job)
        var runs = 0
        // The four edits start together, yet each sees the previous result, giving "1" to "1234";
        // runs equal to 4 shows each transform ran exactly once.
        val all = (1..4).map { i -> async { s.edit { runs++; it[k] = (it[k] ?: "") + i } } }.awaitAll()
        assertEquals(listOf("1", "12", "123", "1234"), all.map { it[k] })
        assertEquals(4, runs)
        // Completing the scope's job with an exception closes the store; join waits until that is
        // done, and the next edit fails with that exception's message.
        job.completeExceptionally(IOException("gone")); job.join()
        assertEquals("gone", fails { s.edit { it[k] = "x" } }?.message)
    }

    @Test fun kinds3And4HandTheHoldersFirstResultOn() = runBlocking {
        val (service, sink) = coroutines.bindVpnService()
        val holder = v5.StartResultHolder()
        val cfg = scope.ConfigHolder(mapOf("a" to 1))
        val params = NotificationParams("t")
        val w = async { SuspendWorker(holder, cfg, 3).invoke(null) }
        // yield lets the worker start waiting on the holder before the value is set, so the
        // waiting path is what runs.
        yield()
        // The pair carries the sink first and a message second; with a sink present, the message
        // is not used.
        holder.latest.value = Pair(sink, "none")
        w.await()
        SuspendWorker(holder, params, 4).invoke(null)
        // Core receives the same map instance the command carried.
        assertSame(cfg.config, com.follow.clash.core.Core.config)
        assertEquals("t", shadowOf(service.get()).lastForegroundNotification!!.extras.getString(android.app.Notification.EXTRA_TITLE))
        service.destroy()
        // With no sink, both kinds throw with the pair's second element as the message.
        holder.latest.value = Pair(null, "no service")
        assertEquals("no service", fails { SuspendWorker(holder, cfg, 3).invoke(null) }?.message)
        assertEquals("no service", fails { SuspendWorker(holder, params, 4).invoke(null) }?.message)
    }

    @Test fun kind5ForwardsMatchingBroadcastsThenUnregisters() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val got = async { flows.ChannelFlowBuilder(SuspendWorker(5, broadcasts.BroadcastActions("A", "B"), app)).take(2).toList() }
        // The yields let the collector start and register its receiver before any broadcast is
        // sent.
        repeat(5) { yield() }
        listOf("A", "C", "B", "A").forEach { app.sendBroadcast(Intent(it)) }
        // Receivers run on the main looper, so idling it delivers the broadcasts; C does not
        // match, and only A and B are collected before take(2) ends the flow.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("A", "B"), got.await().map { (it as Intent).action })
        // Ending the flow unregisters the forwarding receiver.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is broadcasts.ForwardingReceiver })
    }

    @Test fun kind6ReadsACxProfileOrAnswersInvalid() {
        Robolectric.setupContentProvider(Names::class.java, "p")
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A valid profile is the CXCF header followed by 60 zero bytes, 64 bytes in all.
        val good = "CXCF".toByteArray() + ByteArray(60)
        val r = Rec()
        // b.cx lacks the header and c.txt has the wrong extension; each gets the same
        // CX_FILE_INVALID error while a.cx returns its bytes.
        for ((name, bytes) in listOf("a.cx" to good, "b.cx" to ByteArray(60), "c.txt" to good)) {
            val u = Uri.parse("content://p/$name")
            shadowOf(act.contentResolver).registerInputStream(u, bytes.inputStream())
            runBlocking { SuspendWorker(r, act, u).invoke(null) }
        }
        assertArrayEquals(good, r.out[0] as ByteArray)
        assertEquals(List(2) { "CX_FILE_INVALID:Cannot read this profile" }, r.out.drop(1))
    }

    @Test fun kind7RepliesWithTheValueForTheMillis() = runBlocking {
        val r = Rec()
        // Kind 7 replies with the call's argument as a Long, and with 0 when the argument is null.
        SuspendWorker(7, MethodCall("m", 250), r).invoke(null)
        SuspendWorker(7, MethodCall("m", null), r).invoke(null)
        assertEquals(listOf<Any?>(250L, 0L), r.out)
    }

    @Test fun kind8ForwardsLayoutChangesUntilClosed() = runBlocking {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Two layout values are expected after one dispatched global layout pass.
        val got = async { flows.ChannelFlowBuilder(SuspendWorker(8, androidx.window.layout.WindowInfoTrackerImpl(), act)).take(2).toList() }
        repeat(5) { yield() }
        act.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(2, got.await().size)
    }
}
