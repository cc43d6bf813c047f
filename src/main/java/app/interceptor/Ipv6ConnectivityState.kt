/*
 * An OkHttp Dns that resolves through the system resolver, then asks the connectivity probe again
 * on every lookup and records the answer in a process-wide flag.
 */
package app.interceptor

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/**
 * Name lookup that keeps IPv6 addresses only while the network has IPv6 connectivity, which
 * [ipv6Available] tells on each lookup (anything but false counts as available); otherwise only
 * IPv4 addresses are returned, so calls do not try unreachable IPv6 routes.
 */
class Ipv6ConnectivityState(private val ipv6Available: () -> Any?) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(hostname)
        // The probe runs after resolution, so the flag reflects the latest lookup, and the
        // companion shares it across all instances.
        hasConnectivity = ipv6Available() != false
        return if (hasConnectivity) addresses else addresses.filterIsInstance<Inet4Address>()
    }

    companion object {
        /** Whether the last lookup found IPv6 connectivity. */
        @JvmStatic
        var hasConnectivity = true
    }
}
