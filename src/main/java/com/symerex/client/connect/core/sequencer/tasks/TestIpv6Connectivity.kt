/*
 * Checks whether connectTester.testConnection succeeds with an OkHttp client whose DNS keeps only
 * IPv6 addresses. The boolean outcome goes to Ipv6Config.ipv6Allowed and the event context, and
 * each IOException is mapped to a short reason stored as the IPv6 exception. The task is skipped
 * when the use_ipv6_if_available config flag is off or the network is disconnected.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SuspendingCoreTask
import java.io.IOException
import java.net.ConnectException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.Ipv6Config
import okhttp3.Dns
import okhttp3.OkHttpClient

class TestIpv6Connectivity(context: Context) : SuspendingCoreTask(context) {
    /**
     * One second, applied only to the connect timeout; read and write timeouts keep OkHttp's
     * defaults.
     */
    private val timeoutSeconds: Long = 1
    private val connectTester = (AppManager.dependencies as DependencyComponent).appComponent.connectTesterProvider.get()

    override suspend fun executeSuspendingTask() {
        // Only IOException is caught; any other exception leaves this method before ipv6Allowed is
        // assigned.
        val networkAvailable = try {
            withContext(Dispatchers.IO) {
                val client = OkHttpClient.Builder()
                    .dns(Ipv6DnsResolver)
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build()
                connectTester.testConnection(client)
            }
            EventLogger.getInstance().eventContext.setIpv6Exception("")
            true
        } catch (e: IOException) {
            EventLogger.getInstance().logVerbose(TAG, "IO Exception : $e")
            if (e is UnknownHostException) { //most probable reason, hostname can not be resolved due to no ipv6 addresses returned
                logIpv6Failure("No Ipv6 addresses returned", e)
            } else if (e is NoRouteToHostException) {
                logIpv6Failure("No route to host", e)
            } else if (e is ConnectException) {
                logIpv6Failure("Connection refused", e)
            } else if (e is PortUnreachableException) {
                logIpv6Failure("Port unreachable", e)
            } else if (e is SocketTimeoutException) {
                logIpv6Failure("Socket timeout", e)
            } else if (!(AppManager.dependencies as DependencyComponent).networkManager.isNetworkAvailable) {
                logIpv6Failure("Network not available", e)
            } else {
                EventLogger.getInstance().logVerbose(TAG, "Unknown error - ${e.message}")
                EventLogger.getInstance().eventContext.setIpv6Exception("Unknown Error - $e")
            }
            false
        }
        Ipv6Config.ipv6Allowed = networkAvailable
        val ipv6Status = if (networkAvailable) "allowed" else "not allowed"
        EventLogger.getInstance().logInfo(TAG, "Ipv6: $ipv6Status")

        EventLogger.getInstance().eventContext.supportsIpv6Address(networkAvailable)
    }

    override fun isCompleted(): Boolean {
        return (!(AppManager.dependencies as DependencyComponent).clientConfig.getBoolean("use_ipv6_if_available"))
                || !(AppManager.dependencies as DependencyComponent).networkManager.connected
    }

    object Ipv6DnsResolver : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val addresses = try {
                InetAddress.getAllByName(hostname).asList()
            } catch (e: NullPointerException) {
                // Rewraps a NullPointerException from the platform lookup as UnknownHostException
                // so it reaches the caller as an IOException.
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }

            EventLogger.getInstance().logInfo(TAG, "addresses returned by DNS: $addresses")
            // A host with only IPv4 addresses yields an empty list, which OkHttp reports as an
            // UnknownHostException, the case the first catch branch expects.
            return addresses.filterIsInstance<Inet6Address>()
        }
    }

    private companion object {
        private val TAG = "TestIpv6Connectivity"

        /**
         * Logs the reason with the exception message verbosely but stores only the short reason in
         * the event context.
         */
        private fun logIpv6Failure(exMessage: String, e: IOException) {
            EventLogger.getInstance().logVerbose(TAG, "$exMessage - ${e.message}")
            EventLogger.getInstance().eventContext.setIpv6Exception(exMessage)
        }
    }
}
