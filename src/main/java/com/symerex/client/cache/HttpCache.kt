package com.symerex.client.cache

import okhttp3.a0_2

/** Persistent cache of HTTP responses. */
internal interface HttpCache {

    /**
     * Returns a rebuilt response from cache, or null when there is no fresh entry.
     */
    fun getCachedResponse(originalResponse: a0_2): a0_2?

    fun evictOldEntries()

    fun storeResponse(body: String, response: a0_2)

    fun clear()
}
