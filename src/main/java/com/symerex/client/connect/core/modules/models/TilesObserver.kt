/*
 * Only logs through the owning model: each fetched row with its id and item count, and a fetch
 * error. It changes no state.
 */
package com.symerex.client.connect.core.modules.models

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observer

/**
 * Logs the tile rows the aggregator returns to a module model, and a failed fetch.
 */
class TilesObserver(private val model: TilesAggregatorModuleModel) : Observer<AggregatorTileListResponse.Tiles> {

    /**
     * A row whose tile_items is null is logged with 0 items.
     */
    override fun onNext(tiles: AggregatorTileListResponse.Tiles) {
        model.logMessage("Fetched tiles: " + tiles.id + " (" + (tiles.tile_items?.size ?: 0) + " items)")
    }

    /**
     * The error is logged and goes no further, so the fetch ends quietly.
     */
    override fun onError(e: Throwable) {
        model.logger.logError(TilesModuleBase.TAG, "Error fetching tiles: {}", e)
    }

    override fun onCompleted() = Unit
}
