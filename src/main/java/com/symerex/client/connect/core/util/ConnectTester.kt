/*
 * Sends one GET through the given OkHttpClient with the blocking execute(), so the calling thread
 * waits for the response or the client's timeout; the response is closed unread.
 */
package com.symerex.client.connect.core.util

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Tests that a given client reaches the public internet: the request of [NetworkChecks.pingGoogle],
 * sent through that client, so its own DNS and timeouts decide the outcome.
 */
class ConnectTester {
    /** Throws an IOException when the call fails; any HTTP response counts as reachable. */
    fun testConnection(client: OkHttpClient) {
        client.newCall(Request.Builder().get().url("https://google.com/").build()).execute().close()
    }
}
