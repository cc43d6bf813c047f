package com.symerex.client.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// Names the threads of the uninterruptable executor with a running number
class UninterruptableThreadFactory : ThreadFactory {
    private val threadCounter = AtomicInteger(0)
    override fun newThread(runnable: Runnable): Thread {
        // The counter starts at 1, so the first thread is "Uninterruptable-1".
        return Thread(runnable, "Uninterruptable-" + threadCounter.incrementAndGet())
    }
}
