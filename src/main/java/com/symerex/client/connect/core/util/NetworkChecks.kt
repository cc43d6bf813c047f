/*
 * Checks internet reachability with a blocking GET to google.com under a one-second total call
 * timeout. When Ipv6ConnectivityState reports no connectivity, names are resolved through Ipv4Dns,
 * which keeps only IPv4 addresses. pingGoogle returns on any HTTP response and throws when the
 * call fails.
 */
package com.symerex.client.connect.core.util

import android.annotation.SuppressLint
import app.interceptor.Ipv6ConnectivityState
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Utility class containing checks used to verify connectivity to the public internet.
 */
object NetworkChecks {
    private object Ipv4Dns : Dns {
        @SuppressLint("NewApi")
        override fun lookup(hostname: String): List<InetAddress> {
            return try {
                InetAddress.getAllByName(hostname).toList()
                    .filterIsInstance<Inet4Address>()
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                    initCause(e)
                }
            }
        }
    }

    fun pingGoogle() {
        val p = OkHttpClient.Builder()

        if (!Ipv6ConnectivityState.hasConnectivity) {
            p.dns(Ipv4Dns)
        }

        p.callTimeout(1, TimeUnit.SECONDS)
        val client = p.build()

        val request = Request.Builder()
            .get()
            .url("https://google.com/")
            .build()
        // Closing the response releases the connection; the body is never read.
        client.newCall(request).execute().close()
    }
}
