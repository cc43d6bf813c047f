package com.symerex.client.cache

import android.content.Context
import android.util.Log

import com.symerex.client.util.NamedThreadFactory

import io.objectbox.BoxStore

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Headers

import okio.ByteString

internal class ObjectboxClientCache (context: Context, cacheAgeSeconds: Int) : HttpCache {
    private val store: BoxStore = MyObjectBox.builder().a(context).d("client-cache").b()
    /**
     * For example, 3600 seconds gives 3,600,000 ms.
     */
    private val maxAgeMillis = TimeUnit.SECONDS.toMillis(cacheAgeSeconds.toLong())
    private val entryBox: io.objectbox.a_2<ClientCacheEntry> = store.d(ClientCacheEntry::class.java)
    /**
     * All database work runs on these two named threads; reads and clear block on the result,
     * while stores and eviction return at once.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2, NamedThreadFactory(HttpCache::class.java.simpleName))

    override fun getCachedResponse(originalResponse: Response): Response? {
        val callable = Callable<Response?> {
            // entries are keyed by the MD5 hex of the request URL
            val key = ByteString.a_2.c(originalResponse.b.a.i).b("MD5").e()
            val query = entryBox.h()
                    .c(ClientCacheEntry_.key, key)
                    .e(ClientCacheEntry_.timestamp, originalResponse.w - maxAgeMillis)
                    .a().j()

            query?.let {
                val headers = Headers.a_2()
                NEWLINE_REGEX.split(query.header).filter { it.isNotEmpty() }.forEach {
                    val colonIndex = it.indexOf(':')
                    if (colonIndex == -1) {
                        // A stored header line without a colon aborts the rebuild with
                        // IllegalArgumentException, which get() rethrows wrapped in
                        // ExecutionException.
                        throw IllegalArgumentException("Unexpected header: $it")
                    }
                    val name = it.substring(0, colonIndex).trim()
                    // The value keeps any whitespace after the colon; only the name is trimmed.
                    val value = it.substring(colonIndex + 1)
                    headers.a(name, value)
                }
                val builder = Response.a_2(originalResponse)
                // A cache hit is always served as 200 with the stored message and headers.
                builder.c = 200
                builder.d = query.message
                builder.d(headers.d())
                builder.l = query.timestamp
                builder.h = null
                val contentType = originalResponse.r?.contentType()
                // The body reuses the original response's content type, since none is stored.
                val body = ResponseBody.b_2.a(query.body, contentType)
                builder.g = body
                builder.b()
            }
        }
        return executor.submit(callable).get()
    }

    override fun evictOldEntries() {
        val callable = Callable<Unit> {
            val timestamp = System.currentTimeMillis() - maxAgeMillis
            val query = entryBox.h().g(ClientCacheEntry_.timestamp, timestamp).a()
            val count = query.p()
            Log.d(CACHE_TAG, "Deleting older than $timestamp. Total removed: $count")
        }
        executor.submit(callable)
    }

    override fun storeResponse(body: String, response: Response) {
        val callable = Callable<Unit> {
            val key = ByteString.a_2.c(response.b.a.i).b("MD5").e()
            // Reusing an existing entry's id replaces it; 0 makes the store insert a new row.
            val id : Long = entryBox.h()
                    .c(ClientCacheEntry_.key, key)
                    .a()
                    .m()
                    .firstOrNull() ?: 0
            val entry = ClientCacheEntry(
                    key = key,
                    body = body,
                    header = response.q.toString(),
                    message = response.d,
                    timestamp = response.w,
                    id = id
            )
            entryBox.f(entry)
        }
        executor.submit(callable)
    }

    override fun clear() {
        val callable = Callable<Unit> {
            Log.d(CACHE_TAG, "Deleting all entries from client cache")
            // Removes every entry; the caller waits until deletion finishes.
            entryBox.k()
        }
        executor.submit(callable).get()
    }

    companion object {
        private const val CACHE_TAG = "ClientCache"
        private val NEWLINE_REGEX = Pattern.compile("\n").toRegex()
    }
}
