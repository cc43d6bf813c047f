/*
 * Runs a block on a pool thread under the shared lock and stores its result, or its throwable. In
 * both cases it signals the condition that runUninterruptibly waits on. The waiter resumes only
 * after withLock releases the lock.
 */
package com.symerex.client.util

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

class LockedBlockRunnable<R>(
    private val lock: ReentrantLock,
    private val signalCondition: Condition,
    private val block: () -> R,
    private val resultContainer: MutableCollection<R>,
    private val throwableRef: Ref.ObjectRef<Throwable?>,
) : Runnable {
    override fun run() {
        lock.withLock {
            try {
                resultContainer.add(block())
            } catch (e: Throwable) {
                throwableRef.element = e
            }
            signalCondition.signal()
        }
    }
}
