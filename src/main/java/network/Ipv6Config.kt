/*
 * Holds one process-wide flag that stays false until something sets it.
 */
package network

/**
 * Whether the network reaches the internet over IPv6, as the start's IPv6 connectivity test found.
 */
object Ipv6Config {
    @JvmStatic
    var ipv6Allowed = false
}
