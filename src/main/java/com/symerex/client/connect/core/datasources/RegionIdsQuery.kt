/*
 * Holds a region IDs string and a mutable sorted flag; the one-argument constructor takes the
 * region from the EPG DMA manager and starts the flag at false.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent

/**
 * Holds region IDs and whether they're sorted
 */
class RegionIdsQuery(@JvmField val ids: String, region: String, @JvmField var regionSorted: Boolean) {
    constructor(ids: String) : this(
        ids,
        (AppManager.dependencies as DependencyComponent).epgDmaManager.regions,
        false
    )
}
