/*
 * Schedules WorkerQueue jobs on real threads and waits with a latch and short polling, so the test
 * depends on wall-clock time.
 */
package com.symerex.client.workerqueue

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkerQueueTest {

    /** A job counts as scheduled until it has run (the player's pause timeout is not restarted meanwhile); a cancelled one never runs. */
    @Test fun aJobIsScheduledUntilItHasRunAndACancelledOneNeverRuns() {
        val ran = CountDownLatch(1)
        val job = WorkerQueue.Job { ran.countDown() }
        assertFalse(job.task.isUnderwayOrScheduled())
        WorkerQueue.Job.schedule(job, 50, TimeUnit.MILLISECONDS)
        assertTrue(job.task.isUnderwayOrScheduled())
        // The latch only shows that the body ran. The scheduled state may stay true briefly
        // afterwards, so the loop polls for up to 5 s before asserting false.
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        val deadline = System.currentTimeMillis() + 5_000
        while (job.task.isUnderwayOrScheduled() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertFalse(job.task.isUnderwayOrScheduled())

        var cancelledRan = false
        val cancelled = WorkerQueue.Job { cancelledRan = true }
        WorkerQueue.Job.schedule(cancelled, 200, TimeUnit.MILLISECONDS)
        // Cancelling well before the 200 ms delay clears the scheduled state at once. The 400 ms
        // sleep gives the job time to have run had the cancel not worked.
        cancelled.task.cancel()
        assertFalse(cancelled.task.isUnderwayOrScheduled())
        Thread.sleep(400)
        assertFalse(cancelledRan)
    }
}
