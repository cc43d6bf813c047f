/*
 * Acts as an uncaught-exception handler. It measures heap use and the active thread count, writes
 * both to Crashlytics as custom keys, and logs a banner when MemoryStats flags low memory or a
 * high thread count. It then posts an app-crash error event and passes the exception to the
 * previously installed handler, if one was given.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.util.MemoryStats
import com.symerex.client.crashlytics.Crashlytics

/**
 * Records memory and thread statistics for an uncaught exception, then passes it on to the default handler.
 */
class MemoryCrashHandler(private val appManagerTasks: AppManagerTasks.ConfigureCrashlytics, private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        val runtime = Runtime.getRuntime()
        // Used memory is allocated heap minus free heap, in whole megabytes by integer division;
        // for example, 200 MB allocated with 50 MB free gives 150.
        val usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxHeapSizeInMB = runtime.maxMemory() / 1048576L
        // Available memory is measured against the heap ceiling rather than the current
        // allocation, so a 256 MB maximum with 150 MB used gives 106.
        val availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB

        val threadCount = Thread.activeCount()
        val stats = MemoryStats(usedMemInMB, maxHeapSizeInMB, availHeapSizeInMB, threadCount)

        //log the data
        Crashlytics.setCustomKey("memory_usage", "Total/Used/Free Mb: " + maxHeapSizeInMB + "/" + usedMemInMB + "/" + availHeapSizeInMB)

        if (stats.lowMemory) {
            AppManagerTasks.ConfigureCrashlytics.logBanner("POTENTIAL OUT OF MEMORY! MEMORY IS VERY LOW - ONLY " + availHeapSizeInMB + " Mb OUT OF "
                    + maxHeapSizeInMB + " Mb IS FREE!")
        }

        Crashlytics.setCustomKey("thread_count", Integer.toString(threadCount))
        if (stats.highThreadCount) {
            AppManagerTasks.ConfigureCrashlytics.logBanner("POTENTIAL THREAD ISSUE! THERE ARE " + threadCount + " ACTIVE THREADS RIGHT NOW!")
        }

        EventLogger.getInstance().postEvent(ErrorEvent("App Crash", e.message, "App Crash"))

        //Let the system handle it
        defaultHandler?.uncaughtException(thread, e)
    }
}
