/*
 * The counter is atomic, so threads made at the same moment never share a number.
 */
package com.symerex.client.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// Names the threads of an executor after its owner, with a running number
class NamedThreadFactory(private val name: String) : ThreadFactory {
    /**
     * Each factory has its own counter: two with the same name both start at 1.
     */
    private val threadCounter = AtomicInteger(0)
    override fun newThread(runnable: Runnable): Thread {
        // The counter starts at 1, so the first thread is "<name>-1".
        return Thread(runnable, name + "-" + threadCounter.incrementAndGet())
    }
}
