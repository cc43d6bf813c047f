/*
 * Whenever invoked, copies the EPG DMA manager's current enabled flag into the view model's
 * epgDmaSwitch; the argument's value is not used.
 */
package com.symerex.client.connect.mobile.playback

import com.symerex.client.connect.core.epg.EpgDmaManager
import functional.Action

class EpgDmaSwitchCallback(
    private val viewModel: MobilePlaybackViewModel,
    private val epgDmaManager: EpgDmaManager
) : Action<Any?, Any> {
    override fun invoke(o1: Any?): Any {
        val s = o1 as String?
        viewModel.epgDmaSwitch.setValue(epgDmaManager.enabled)
        return Unit
    }
}
