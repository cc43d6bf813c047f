/*
 * Passes each emitted value to the manager as a connectivity Boolean, and a non-Boolean value or a
 * null manager throws.
 */
package com.symerex.client.connect.core.util

import io.reactivex.rxjava3.functions.Consumer

class NetworkStateConsumer<T : Any>(manager: NetworkManager?) :
    Consumer<T> {
    val manager: NetworkManager?

    init {
        this.manager = manager
    }

    @Throws(Exception::class)
    override fun accept(t: T) {
        manager!!.notifyConnectivity(t as Boolean)
    }
}
