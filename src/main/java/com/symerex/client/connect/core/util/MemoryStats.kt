/*
 * Holds a snapshot of memory use and thread count, and flags low free memory or a high thread
 * count.
 */
package com.symerex.client.connect.core.util

data class MemoryStats(
    val usedMemory: Long,
    val maxMemory: Long,
    val freeMemory: Long,
    val threadCount: Int
) {
    companion object {
        const val THREAD_COUNT_THRESHOLD = 200
        const val LOW_MEMORY_PERCENTAGE = 2F
    }

    /**
     * Example: free 1 and max 100 give 1%, which is below 2, so this is true.
     */
    val lowMemory: Boolean = freeMemory * 100F / maxMemory < LOW_MEMORY_PERCENTAGE
    val highThreadCount: Boolean =  threadCount > THREAD_COUNT_THRESHOLD
}
