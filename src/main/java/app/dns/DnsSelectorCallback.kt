/*
 * Answers one of two questions by kind: kind 1 checks the device's interfaces for a usable IPv6
 * address, and any other kind hands back the selector it was built with.
 */
package app.dns

import java.net.Inet6Address
import java.net.NetworkInterface

/**
 * Answers the player's name lookups (kind 1): whether the device has IPv6 connectivity, i.e. an
 * interface that is up and holds a global IPv6 address. Any failure to read the interfaces counts
 * as no IPv6. [selector] is the DNS selector of the dependency graph the callback was made for.
 */
class DnsSelectorCallback(val selector: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> try {
            // A null interface enumeration counts as no interfaces, so the answer is false.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any { nic ->
                nic.isUp && !nic.isLoopback && nic.inetAddresses.toList().any {
                    it is Inet6Address && !it.isLinkLocalAddress && !it.isLoopbackAddress
                }
            }
        } catch (e: Exception) {
            false
        }
        else -> selector
    }
}
