// Stand-in for Fresco's PriorityThreadFactory: threads that run at a given Android thread priority.
package com.facebook.imagepipeline.core;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int threadPriority;
    private final String prefix;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public PriorityThreadFactory(int threadPriority) {
        this(threadPriority, "PriorityThreadFactory");
    }

    public PriorityThreadFactory(int threadPriority, String prefix) {
        this.threadPriority = threadPriority;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapper = () -> {
            try {
                Process.setThreadPriority(threadPriority);
            } catch (Throwable ignored) {
                // Priority is best effort.
            }
            runnable.run();
        };
        return new Thread(wrapper, prefix + "-" + threadNumber.getAndIncrement());
    }
}
