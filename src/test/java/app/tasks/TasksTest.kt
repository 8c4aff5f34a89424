/*
 * Tests the task classes that service code hands to DataStore editing, flows, coroutine scopes,
 * services and method-channel replies. Many tasks are one class with several constructors and a
 * job number. The test casts each task to the function type its receiver expects, such as a
 * preference editor or a CoroutineScope block, runs it, and checks the stored preferences, Core
 * state, notifications or reply. Stores are DataStoreImpl instances over fresh files in the cache
 * directory. scoped blocks the test thread while a block runs on the IO dispatcher, and the main
 * looper is idled where an answer is delivered through it.
 */
package app.tasks

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import app.milefen.integrity.BatteryExemptionChecker
import app.service.coroutines.SuspendWorker
import com.follow.clash.service.CommonService
import com.follow.clash.service.VpnService
import com.follow.clash.service.models.NotificationParams
import com.follow.clash.service.models.VpnOptions
import com.follow.clash.core.Core
import coroutines.bindVpnService
import datastore.PreferenceKey
import datastore.editPreferences
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import datastore.Data
import datastore.State
import java.io.*
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Keeps only the last answer; errors become "code:message".
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = null
        override fun success(result: Any?) { value = result }
        override fun error(code: String?, message: String?, details: Any?) { value = "$code:$message" }
        override fun notImplemented() {}
    }

    /**
     * The display name is the Uri's last segment, so extension checks see the name written in the
     * Uri.
     */
    class NameProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf(u.lastPathSegment)) }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * createTempFile reserves a unique name, and deleting the file lets the store start with no
     * file at all.
     */
    private fun store() = datastore.DataStoreImpl({ File.createTempFile("store", ".preferences_pb", app.cacheDir).apply { delete() } })

    /**
     * Runs the task as a CoroutineScope block on the IO dispatcher, blocking until it returns, and
     * casts the result to the type the caller asks for.
     */
    private fun <T> scoped(block: Any): T = runBlocking { withContext(Dispatchers.IO, block as suspend CoroutineScope.() -> Any?) as T }

    private fun names(p: androidx.datastore.preferences.core.Preferences) = p.asMap().keys.map { it.name }.toSet()

    @Test
    fun job1RemovesNamedKeysOrAll() = runBlocking {
        val s = store()
        s.updateData { preferencesOf(stringPreferencesKey("a") to "1", stringPreferencesKey("b") to "2", longPreferencesKey("c") to 3L) }
        // Job 0 removes the named keys, and the absent "x" has no effect; the other keys stay,
        // whatever their type.
        s.editPreferences(MultiTaskContinuation(listOf("a", "x"), null, 0) as suspend (datastore.PreferenceEditor) -> Unit)
        assertEquals(setOf("b", "c"), names(s.data.first()))
        // A null key list clears every key.
        s.editPreferences(MultiTaskContinuation(null, null, 0) as suspend (datastore.PreferenceEditor) -> Unit)
        assertEquals(emptySet<String>(), names(s.data.first()))
    }

    @Test
    fun job2VersionCheckDropsStatesUpToTheArgument() = runBlocking {
        val other = object : State(0) {}
        fun v(p: Int) = Data(p, 0, p)
        // v(p) is a Data state with value p; the flow drops leading Data states up to value 1 and
        // then passes the rest, so a later v(0) is kept.
        fun drop(vararg s: State) = (flows.OperatorFlow(flowOf(*s), MultiTaskContinuation(v(1), null, 1), 21))
        assertEquals(listOf(2, 0, null), drop(v(0), v(1), v(2), v(0), other).toList().map { (it as? Data)?.value })
        // The leading v(0) is dropped, and a state that is not Data is passed through.
        assertSame(other, drop(v(0), other, v(2)).toList()[0])
    }

    @Test
    fun job3SendsCommandAndNotification() {
        val (service, sink) = bindVpnService()
        // Job 2 sends the config through the sink, and the service hands it to Core.
        scoped<Any>(MultiTaskContinuation(2, sink, scope.ConfigHolder(mapOf("mode" to "rule")), null))
        assertEquals(mapOf("mode" to "rule"), Core.config)
        // Job 3 makes the service show a foreground notification titled from the params.
        scoped<Any>(MultiTaskContinuation(3, sink, NotificationParams("CoreX", "Stop"), null))
        assertEquals("CoreX", shadowOf(service.get()).lastForegroundNotification!!.extras.getString(Notification.EXTRA_TITLE))
        service.destroy()
    }

    @Test
    fun job4ReadsCxProfile() {
        Robolectric.setupContentProvider(NameProvider::class.java, "cx")
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        // Returns the byte count, null when the name is not a .cx file, or "throws" when the task
        // throws IllegalArgumentException.
        fun read(name: String, bytes: ByteArray): Any? {
            val uri = Uri.parse("content://cx/$name")
            shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            return try { scoped<ByteArray?>(MultiTaskContinuation(activity, uri, null, 4))?.size } catch (e: IllegalArgumentException) { "throws" }
        }
        val good = "CXCF".toByteArray() + ByteArray(60)
        // The extension check ignores case.
        assertEquals(64, read("a.CX", good))
        assertEquals(null, read("a.txt", good))
        // Both 55 bytes with the header and 64 bytes without it are refused.
        assertEquals("throws", read("b.cx", good.copyOf(55)))
        assertEquals("throws", read("c.cx", ByteArray(64)))
        // 8388664 bytes is the largest size accepted, and one byte more is refused.
        assertEquals(8388664, read("d.cx", good.copyOf(8388664)))
        assertEquals("throws", read("e.cx", good.copyOf(8388665)))
    }

    @Test
    fun job5SavesPendingData() {
        val reply = Reply()
        val picker = filepicker.FilePickerDelegate(app).apply {
            // Sets the state of a save waiting to be written: the data, the target directory and
            // name, and the result to answer.
            pendingData = byteArrayOf(1, 2); directory = "/saved"; fileName = "out.cx"; pendingResult = reply
        }
        fun save(out: OutputStream): Any? {
            // hashCode puts each stream under its own Uri.
            val uri = Uri.parse("content://picked/" + out.hashCode())
            shadowOf(app.contentResolver).registerOutputStream(uri, out)
            picker.pendingResult = reply
            scoped<Any>(MultiTaskContinuation(picker, uri, null, 5))
            // The task returns with pendingResult still set, and the answer reaches reply only
            // after the main looper is idled.
            assertNotNull(picker.pendingResult)
            shadowOf(Looper.getMainLooper()).idle()
            return reply.value
        }
        val out = ByteArrayOutputStream()
        // The success value is the path of the file Uri built from the directory and file name.
        assertEquals("/saved/out.cx", save(out))
        assertArrayEquals(byteArrayOf(1, 2), out.toByteArray())
        // A failing write is answered with an error carrying the IOException's message.
        assertEquals("Error while saving file:disk full", save(object : OutputStream() { override fun write(b: Int) = throw IOException("disk full") }))
    }

    @Test
    fun job6ServicesRunTheirStartersInOrder() {
        // create() runs onCreate, after which each service must hold three starters, First, Second
        // and Third, in that order.
        val common = Robolectric.buildService(CommonService::class.java).create().get()
        val vpn = Robolectric.buildService(VpnService::class.java).create().get()
        for ((svc, list) in listOf(common to common.starters, vpn to vpn.starters)) {
            assertEquals(listOf("First", "Second", "Third"), list.starters.map { it.javaClass.simpleName.removeSuffix("ServiceStarter") })
            for (s in list.starters) {
                // Each starter keeps its own service in a public field and is marked started.
                assertSame(svc, s.javaClass.getField("service").get(s))
                assertEquals(true, s.javaClass.getField("started").get(s))
            }
        }
    }

    @Test
    fun job7NotificationStatus() {
        runBlocking {
            val s = store()
            // As an editor, the task stores 7 under the long key "flags".
            s.editPreferences(NotificationStatusTask(PreferenceKey<Long>("flags"), 7L, null) as suspend (datastore.PreferenceEditor) -> Unit)
            assertEquals(7L, s.data.first()[longPreferencesKey("flags")])
        }
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val reply = Reply()
        // As a status task it answers a map; vpnFlags is 2, the low 32 bits of 0x1_0000_0002.
        val status = { runBlocking { scoped<Any>(NotificationStatusTask(reply, BatteryExemptionChecker(), 0x1_0000_0002L, null)) }; reply.value }
        assertEquals(mapOf("batteryExempt" to true, "notificationsAllowed" to true, "vpnFlags" to 2), status())
        // A channel with importance 0 (IMPORTANCE_NONE) is blocked, which turns
        // notificationsAllowed false.
        app.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(NotificationChannel("CoreX", "c", 0))
        assertEquals(false, (status() as Map<*, *>)["notificationsAllowed"])
    }

    @Test
    fun job8ServiceBindTask() {
        runBlocking {
            val s = store()
            // As an editor, the task stores "core" under the key "name".
            s.editPreferences(ServiceBindTask(PreferenceKey<String>("name"), "core", null) as suspend (datastore.PreferenceEditor) -> Unit)
            assertEquals("core", s.data.first()[stringPreferencesKey("name")])
        }
        val (service, sink) = bindVpnService()
        val target = object : functions.CallbackTarget {}
        // With a target, the task registers that target and its arguments on the sink.
        scoped<Any>(ServiceBindTask(sink, null, target, hashMapOf("a" to 1)))
        assertSame(target, sink.registration!!.target)
        // A null target with empty arguments clears the registration.
        scoped<Any>(ServiceBindTask(sink, null, null, hashMapOf<String, Int>()))
        assertNull(sink.registration)
        // The bind variant returns whether binding succeeded: true for the service itself, false
        // once its action is declared unbindable.
        val bind = { i: Intent -> scoped<Boolean>(ServiceBindTask(app, i, appstate.ServiceConnectionHolder(), null)) }
        assertTrue(bind(Intent(app, CommonService::class.java)))
        shadowOf(app).declareActionUnbindable("unbindable")
        assertFalse(bind(Intent("unbindable").setClass(app, CommonService::class.java)))
        service.destroy()
    }

    @Test
    fun job9StringListResultAndEncodingType() {
        val a = StringListResult("[\"x\"]", EncodingType.JSON_ENCODED)
        assertEquals(a, StringListResult("[\"x\"]", EncodingType.JSON_ENCODED))
        assertNotEquals(a, StringListResult("[\"x\"]", EncodingType.PLATFORM_ENCODED))
        assertNotEquals(a, StringListResult(null, EncodingType.JSON_ENCODED))
        // hashCode starts from the class's hash, then mixes in jsonEncodedValue and type,
        // multiplying by 31 at each step.
        assertEquals((StringListResult::class.java.hashCode() * 31 + "[\"x\"]".hashCode()) * 31 + EncodingType.JSON_ENCODED.hashCode(), a.hashCode())
        assertEquals("StringListResult(jsonEncodedValue=[\"x\"], type=JSON_ENCODED)", a.toString())
        // raw values run 0, 1, 2 in declaration order, and fromRaw maps a raw value back to its
        // constant.
        assertEquals(listOf(0, 1, 2), EncodingType.values().map { it.raw })
        assertSame(EncodingType.UNEXPECTED_STRING, EncodingType.Companion.fromRaw(2))
    }

    @Test
    fun job10AllowlistStream() {
        // Serializes the object, then reads it back through the allowlist stream.
        fun roundTrip(o: Any) = AllowlistObjectInputStream(ByteArrayInputStream(ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(o) }.toByteArray())).readObject()
        assertEquals(arrayListOf("a", "b"), roundTrip(arrayListOf("a", "b")))
        // A HashMap is refused with ClassNotFoundException instead of being read.
        assertThrows(ClassNotFoundException::class.java) { roundTrip(hashMapOf("a" to "b")) }
    }

    @Test
    fun job11MappingFlow() = runBlocking {
        val key = stringPreferencesKey("k")
        val flow = flowOf(preferencesOf(key to "1"), preferencesOf(), preferencesOf(key to "2"))
        // Each Preferences maps to the key's value, or null when it is missing; flag 0 and flag 7
        // give the same output.
        assertEquals(listOf("1", null, "2"), MappingFlow(flow, key, 0).toList())
        assertEquals(listOf("1", null, "2"), MappingFlow(flow, key, 7).toList())
    }

    @Test
    fun job12ServiceStartTask() {
        // storeLong returns a block that takes the scope; calling it writes 42 under "started"
        // into app.dataStore.
        runBlocking { storeLong("started", PreferenceHolder(app), 42L)(this) }
        assertEquals(42L, runBlocking { app.dataStore.data.first()[longPreferencesKey("started")] })
        val (service, sink) = bindVpnService()
        val options = VpnOptions(port = 7891)
        // Starts the service through the sink; awaitResult then returns a non-negative Long within
        // 3000 ms, and Core holds the same options instance.
        scoped<Any?>(startService(sink, options, 3000))
        assertTrue(scoped<Long>(awaitResult(vpn.VpnStates.host!!, 3000)) >= 0)
        assertSame(options, Core.options)
        scoped<Any?>(startService(sink, VpnOptions(enable = false), 3000))
        // With enable false, awaitResult fails at once with "Timed out immediately" instead of
        // waiting the 3000 ms.
        assertEquals("Timed out immediately", assertThrows(Exception::class.java) { scoped<Any>(awaitResult(vpn.VpnStates.host!!, 3000)) }.message)
        service.destroy()
    }

    @Test
    fun job13ContinuationsResumeTheirHolders() = runBlocking {
        var pending: Continuation<Any?>? = null
        // The source records its continuation and returns COROUTINE_SUSPENDED, so each holder
        // suspends until the test resumes it.
        val source = { c: Continuation<Any?> -> pending = c; kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED } as (Continuation<Any>) -> Any
        val client = ClientHolder(source)
        // LoadRepository's load is called by reflection as a static method with the instance, two
        // nulls and the continuation.
        val runs = listOf<suspend () -> Any?>(
            { CacheHolder(source).fetch(null) },
            { client.process(null); client.process(null) },
            { suspendCoroutineUninterceptedOrReturn { LoadRepository::class.java.methods.first { it.name == "load" }.invoke(null, LoadRepository(source), null, null, it) } },
            { ResponseHolder(source).handle(null) },
        )
        for (run in runs) {
            // Unconfined runs the coroutine on this thread up to its first suspension, so pending
            // is set when async returns, each resume continues it inline, and getCompleted needs
            // no waiting.
            val job = CoroutineScope(Dispatchers.Unconfined).async { run() }
            // Up to four resumes cover holders that suspend more than once, such as the two
            // process calls.
            repeat(4) { pending?.let { pending = null; it.resume("v") } }
            assertEquals("v", job.getCompleted())
        }
        // processed counts finished process calls, two from the run above.
        assertEquals(2, client.processed)
        val s = store()
        s.updateData { preferencesOf(stringPreferencesKey("k") to "1") }
        // load(null) returns the stored Preferences directly here, holding "1" under k.
        val loaded = config.ConfigStore(s).load(null)
        assertEquals("1", (loaded as androidx.datastore.preferences.core.Preferences)[stringPreferencesKey("k")])
    }
}
