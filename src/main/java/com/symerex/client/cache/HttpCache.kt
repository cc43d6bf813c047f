/*
 * Contract for storing, reading back, aging out and wiping cached HTTP responses.
 */
package com.symerex.client.cache

import okhttp3.Response

/** Persistent cache of HTTP responses. */
interface HttpCache {

    fun getCachedResponse(originalResponse: Response): Response?

    fun evictOldEntries()

    fun storeResponse(body: String, response: Response)

    fun clear()
}
