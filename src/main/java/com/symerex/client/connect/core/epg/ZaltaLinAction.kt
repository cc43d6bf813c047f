/*
 * Any kind but 1 ignores its value and reapplies the loader's filter to the current viewport,
 * doing nothing without one; kind 1 stores under the loader's lock.
 */
package com.symerex.client.connect.core.epg

import rx.Subscription
import rx.functions.Action1

/**
 * Hooks of the loader's channel sync: kind 1 keeps the subscription of the sync just started, so
 * a later sync can stop it.
 */
class ZaltaLinAction(private val loader: EpgDataLoader, private val kind: Int) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            1 -> synchronized(loader.lock) { loader.channelsSubscription = value as Subscription? }
            else -> loader.viewport?.let { loader.applyFilter(it) }
        }
    }
}
