package com.symerex.client.connect.core.util

import gf.d_2

class NetworkStateConsumer<T>(manager: NetworkManager?) :
    d_2<T> {
    val manager: NetworkManager?

    init {
        this.manager = manager
    }

    @Throws(Exception::class)
    override fun accept(t: T) {
        // Throws if the manager is null or t is not a Boolean.
        manager!!.notifyConnectivity(t as Boolean)
    }
}
