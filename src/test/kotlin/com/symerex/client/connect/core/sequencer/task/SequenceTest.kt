/*
 * Checks the two task sequences of Sequence using Step tasks that finish on their own threads and
 * record their names in a synchronized list. The sequential sequence is awaited to completion, or
 * read through materialize to get its error. The parallel sequence is subscribed, with a latch
 * holding one task back to show the sequence does not end early. Every sequence gets an
 * AudioCapabilitiesHolder, and every wait is bounded at five seconds.
 */
package com.symerex.client.connect.core.sequencer.task

import app.helpers.AudioCapabilitiesHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SequenceTest {
    /**
     * Synchronized because Step threads add names to it while the test thread reads it.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Finishes (or fails) on its own thread, as the sequencer's network tasks do. */
    private inner class Step(private val name: String, private val done: Boolean = false,
                             private val error: Throwable? = null, private val gate: CountDownLatch? = null) : SequencerTask(null) {
        override val taskName = name
        override fun isCompleted() = done
        override fun execute() {
            Thread {
                // The await's result is ignored, so a gate that is never opened only delays the
                // task by five seconds.
                gate?.await(5, TimeUnit.SECONDS)
                ran.add(name)
                if (error != null) taskError(error) else taskComplete()
            }.start()
        }
    }

    /** Ordered tasks run one after another, skip tasks already done, and stop at the first failure. */
    @Test fun sequentialRunsInOrderSkipsDoneTasksAndStopsAtFailure() {
        val holder = AudioCapabilitiesHolder()
        // The done step reports isCompleted as true and is never run, which is why its name is
        // missing from ran.
        Sequence.SequentialTaskSequence(listOf(Step("a"), Step("done", done = true), Step("b"), Step("c")), holder)
            .toCompletable().blockingAwait(5, TimeUnit.SECONDS)
        assertEquals(listOf("a", "b", "c"), ran)

        ran.clear()
        val failure = IllegalStateException("device limit")
        val error = Sequence.SequentialTaskSequence(listOf(Step("a"), Step("b", error = failure), Step("c")), holder)
            .toCompletable().materialize<Any>().blockingGet().error
        assertEquals(failure, error)
        // c never starts once b has failed.
        assertEquals(listOf("a", "b"), ran)
    }

    /** Parallel tasks all start together; the sequence ends only when every one has, and fails if one fails. */
    @Test fun parallelWaitsForEveryTaskAndFailsWithAny() {
        val holder = AudioCapabilitiesHolder()
        val gate = CountDownLatch(1)
        val finished = CountDownLatch(1)
        Sequence.ParallelTaskSequence(listOf(Step("slow", gate = gate), Step("fast")), holder)
            .toCompletable().subscribe { finished.countDown() }
        // fast finishes while slow waits on the gate, and finished must still be unset at that
        // point.
        assertTrue(waitFor { ran == listOf("fast") })
        assertEquals(1L, finished.count)
        // Opening the gate lets slow finish, and only then does the sequence complete.
        gate.countDown()
        assertTrue(finished.await(5, TimeUnit.SECONDS))

        ran.clear()
        val failure = IllegalStateException("suspended")
        val error = Sequence.ParallelTaskSequence(listOf(Step("a"), Step("b", error = failure)), holder)
            .toCompletable().materialize<Any>().blockingGet().error
        assertEquals(failure, error)
    }

    /**
     * Checks every 10 ms for up to five seconds and returns the last result of the check.
     */
    private fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(10)
        return check()
    }
}
