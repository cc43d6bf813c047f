package com.symerex.client.rest

/**
 * Where the backend is (protocol, host, port) and which operator product the app speaks for: the
 * carrier, product and version that fill the {carrierproductversion} segment of the paths.
 */
class MobiRestSettings @JvmOverloads constructor(
    val protocol: String,
    val host: String,
    val port: Int,
    val carrier: String? = "",
    val product: String? = "",
    val version: String? = "",
) {
    /** "carrier/product/version", as the paths carry it. */
    val carrierProductVersion: String
        get() = "$carrier/$product/$version"
}
