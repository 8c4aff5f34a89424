/*
 * Runs DispatchContinuation blocks, whose third constructor argument picks which Core call the
 * coroutine makes. The tests check the events Core reports and each block's result. The tests also
 * drive the continuation's resume state by hand. PollingContinuation is exercised as a collector
 * of Core pushes and as a one-second ticker.
 */
package coroutines

import com.follow.clash.core.Core
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class ContinuationTest {
    private fun block(variant: Int) = DispatchContinuation(2, null, variant) as suspend CoroutineScope.() -> Any?

    @Test
    fun eachVariantMakesItsCoreCall() = runBlocking {
        Core.shutdown()
        val events = mutableListOf<String>()
        Core.addListener { events += it }
        // Order matters because Core is shared: each block sees the state left by the previous
        // one. withTimeoutOrNull would give null after 3 s, and no null appears among the results.
        val results = listOf(0, 8, 9, 1, 2, 3, 4, 5, 6, 7, 10).map { withTimeoutOrNull(3000, block(it)) }
        assertEquals(listOf("started", "stopped", "error: empty action", "started", "reloaded", "stopped", "shutdown"), events)
        assertEquals(listOf(Unit, "running", true, Unit, Unit, Unit, Unit, Unit, Unit, Unit, true), results)
        // The last variant, 10, shut the core down, so variant 4 now fails with this message.
        assertEquals("core is not running", runCatching { withTimeoutOrNull(3000, block(4)) }.exceptionOrNull()?.message)
        // no dispatcher: fetchState's yield does not suspend and the value comes back at once
        var now: Any? = null
        suspend { withTimeoutOrNull(3000, block(9)) }.startCoroutine(Continuation(EmptyCoroutineContext) { now = it.getOrThrow() })
        assertEquals(true, now)
    }

    @Test
    fun failedOrBadResumeThrows() {
        val outcome = arrayOfNulls<Result<Any?>>(2)
        val boom = IllegalStateException("boom")
        for (i in 0..1) {
            val c = DispatchContinuation(2, null, 9).create(null, Continuation<Any?>(EmptyCoroutineContext) { outcome[i] = it }) as DispatchContinuation
            // Label 1 stands for a suspension point, so the failure is passed on to the completion
            // unchanged. Label 2 is not a known state and produces the resume-before-invoke error.
            c.label = i + 1
            c.resumeWith(Result.failure<Any?>(boom))
        }
        assertSame(boom, outcome[0]!!.exceptionOrNull())
        assertEquals("call to 'resume' before 'invoke' with coroutine", outcome[1]!!.exceptionOrNull()!!.message)
    }

    @Test
    fun pollingCollectsAndTicks() = runBlocking {
        val got = mutableListOf<String>()
        val collect = launch { (PollingContinuation(bridge.CoreHandle { got += it }, null) as suspend CoroutineScope.() -> Unit)(this) }
        // The yields let the collector subscribe before anything is pushed, so both messages
        // arrive.
        repeat(3) { yield() }
        Core.push("up 1kB"); Core.push("down 2kB")
        repeat(3) { yield() }
        collect.cancel()
        assertEquals(listOf("up 1kB", "down 2kB"), got)
        val ticks = mutableListOf<Long>()
        val tick = launch {
            (PollingContinuation(2, null) as suspend flows.Collector.() -> Unit)(object : flows.Collector {
                override fun emit(value: Any?, continuation: Continuation<*>?): Any? { ticks += System.nanoTime(); return Unit }
            })
        }
        delay(1500)
        tick.cancel()
        assertEquals(2, ticks.size)
        // In 1.5 s exactly two ticks arrive at least one second apart, so the first tick comes at
        // once and the next after the one-second wait.
        assertTrue(ticks[1] - ticks[0] >= 1_000_000_000L)
    }
}
