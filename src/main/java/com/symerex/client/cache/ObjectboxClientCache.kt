/*
 * Caches HTTP response bodies, headers and messages in an ObjectBox store, one row per request URL
 * hash. Every operation runs on a two-thread pool. Lookups and clear block the caller until they
 * finish, while stores and evictions are queued and return at once. A lookup rebuilds a 200
 * response from a row only when that row is newer than the configured age, measured from the
 * response being replaced.
 */
package com.symerex.client.cache

import android.content.Context
import android.util.Log

import com.symerex.client.util.NamedThreadFactory

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Headers

import okio.ByteString.Companion.encodeUtf8

internal class ObjectboxClientCache (context: Context, cacheAgeSeconds: Int) : HttpCache {
    private val store: BoxStore = MyObjectBox.builder().androidContext(context).name("client-cache").build()
    private val maxAgeMillis = TimeUnit.SECONDS.toMillis(cacheAgeSeconds.toLong())
    private val entryBox: io.objectbox.Box<ClientCacheEntry> = store.boxFor(ClientCacheEntry::class.java)
    private val executor: ExecutorService = Executors.newFixedThreadPool(2, NamedThreadFactory(HttpCache::class.java.simpleName))

    override fun getCachedResponse(originalResponse: Response): Response? {
        val callable = Callable<Response?> {
            // entries are keyed by the MD5 hex of the request URL
            val key = originalResponse.request.url.toString().encodeUtf8().md5().hex()
            // Freshness is measured from the incoming response. With cacheAgeSeconds 60 and a
            // response received at 1,000,000 ms, only rows with a timestamp above 940,000 match.
            val query = entryBox.query()
                    .equal(ClientCacheEntry_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .greater(ClientCacheEntry_.timestamp, originalResponse.receivedResponseAtMillis - maxAgeMillis)
                    .build().findFirst()

            query?.let {
                val headers = Headers.Builder()
                // The stored header text has one name-colon-value line per header. Splitting
                // leaves an empty trailing piece, which the filter drops.
                NEWLINE_REGEX.split(query.header).filter { it.isNotEmpty() }.forEach {
                    val colonIndex = it.indexOf(':')
                    if (colonIndex == -1) {
                        throw IllegalArgumentException("Unexpected header: $it")
                    }
                    val name = it.substring(0, colonIndex).trim()
                    // Only the first colon splits, so for "X-A: b:c" the name is "X-A" and the
                    // value keeps " b:c".
                    val value = it.substring(colonIndex + 1)
                    headers.add(name, value)
                }
                val builder = originalResponse.newBuilder()
                // Whatever the original status was, the rebuilt response reports success. Clearing
                // networkResponse marks it as not coming from the network.
                builder.code(200)
                builder.message(query.message)
                builder.headers(headers.build())
                builder.receivedResponseAtMillis(query.timestamp)
                builder.networkResponse(null)
                val contentType = originalResponse.body?.contentType()
                // The body reuses the original response's content type, since the row stores only
                // text.
                val body = query.body.toResponseBody(contentType)
                builder.body(body)
                builder.build()
            }
        }
        return executor.submit(callable).get()
    }

    override fun evictOldEntries() {
        val callable = Callable<Unit> {
            // Eviction ages rows against the current clock, unlike lookups, which use the
            // response's received time.
            val timestamp = System.currentTimeMillis() - maxAgeMillis
            val query = entryBox.query().less(ClientCacheEntry_.timestamp, timestamp).build()
            val count = query.remove()
            Log.d(CACHE_TAG, "Deleting older than $timestamp. Total removed: $count")
        }
        executor.submit(callable)
    }

    override fun storeResponse(body: String, response: Response) {
        val callable = Callable<Unit> {
            val key = response.request.url.toString().encodeUtf8().md5().hex()
            // Reusing an existing row's id makes put replace that row instead of adding another.
            // An id of 0 makes ObjectBox insert a new row.
            val id : Long = entryBox.query()
                    .equal(ClientCacheEntry_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findIds()
                    .firstOrNull() ?: 0
            val entry = ClientCacheEntry(
                    key = key,
                    body = body,
                    header = response.headers.toString(),
                    message = response.message,
                    timestamp = response.receivedResponseAtMillis,
                    id = id
            )
            entryBox.put(entry)
        }
        executor.submit(callable)
    }

    override fun clear() {
        val callable = Callable<Unit> {
            Log.d(CACHE_TAG, "Deleting all entries from client cache")
            entryBox.removeAll()
        }
        // get makes clear return only after removeAll has run.
        executor.submit(callable).get()
    }

    companion object {
        private const val CACHE_TAG = "ClientCache"
        private val NEWLINE_REGEX = Pattern.compile("\n").toRegex()
    }
}
