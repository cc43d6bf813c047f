/*
 * Builds an `EpgDataLoader2` from the same settings, loader and DMA manager, and also exposes the
 * given live-filter manager as a public field.
 */
package com.symerex.client.connect.core.epg

class FilteredEpgPresenter(
    epgConfig: EpgSettings,
    epgDataLoader: EpgDataLoader,
    filterSettings: LiveFilterManager,
    epgDmaManager: EpgDmaManager
) : EpgDataLoader2(
    epgConfig, epgDataLoader, epgDmaManager
) {
    @JvmField
    val filterSettings: LiveFilterManager

    init {
        this.filterSettings = filterSettings
    }
}
