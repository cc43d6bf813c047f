/*
 * Wraps a single-thread scheduled executor, so everything scheduled on one queue runs on one
 * thread in order of due time. Each Task remembers its latest future and marks itself running
 * while execute runs; together these answer isUnderwayOrScheduled. Job binds a block to the shared
 * DEFAULT queue.
 */
package com.symerex.client.workerqueue

import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * A worker thread that runs tasks one at a time, now or after a delay.
 */
class WorkerQueue(name: String) {
    private val executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(WorkerQueueThreadFactory(this, name))

    /** Runs [task] on the worker thread after [delay]. */
    fun <T> schedule(task: Task<T>, delay: Long, unit: TimeUnit) {
        // Scheduling the same task again overwrites future, so cancel and isUnderwayOrScheduled
        // then see only the newest run.
        task.future = executor.schedule(Callable { task.run() }, delay, unit)
    }

    /** Work for the queue; it is underway from the moment it is scheduled until it has run. */
    abstract class Task<T>(@JvmField val queue: WorkerQueue) {
        @Volatile internal var future: ScheduledFuture<*>? = null
        @Volatile private var running = false

        abstract fun execute(): T

        internal fun run(): T {
            // The flag is cleared in finally, so a task whose execute throws still ends as not
            // running; the exception goes into the future.
            running = true
            try {
                return execute()
            } finally {
                running = false
            }
        }

        /**
         * A task that was never scheduled has no future, and null == false is false, so it reports
         * false.
         */
        fun isUnderwayOrScheduled(): Boolean = running || future?.isDone == false

        /** Drops the task if it hasn't started. */
        fun cancel() {
            // Does not interrupt, so a task already running finishes; before any schedule this
            // does nothing.
            future?.cancel(false)
        }
    }

    /** A function to call with a value. */
    class Callback(@JvmField val function: (Any?) -> Unit)

    /** Work that takes a task id and an argument. */
    interface WorkerTaskWithArg {
        fun run(taskId: Int, argument: Any?)

        companion object {
            @JvmStatic fun invokeCallback(callback: Callback, argument: Any?) = callback.function(argument)
        }
    }

    class WorkerThread(runnable: Runnable, name: String) : Thread(runnable, name)

    /** A block to run on the shared queue, once scheduled. */
    class Job(block: () -> Unit) {
        @JvmField val task: Task<Any> = FunctionWorkerTask(DEFAULT) { block() }

        companion object {
            @JvmStatic fun schedule(job: Job, delay: Long, unit: TimeUnit) = job.task.queue.schedule(job.task, delay, unit)
        }
    }

    companion object {
        /** The queue jobs run on. */
        @JvmField val DEFAULT = WorkerQueue("WorkerQueue")
    }
}
