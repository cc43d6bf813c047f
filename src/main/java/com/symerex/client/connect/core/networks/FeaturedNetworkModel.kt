package com.symerex.client.connect.core.networks

import android.content.Context
import app.tiles3.TileRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel
import rx.Observable
import rx.Single

/**
 * A featured network's page: the tile rows of its screen, and the network itself for the page's
 * header.
 */
open class FeaturedNetworkModel(
    tileRepository: TileRepository,
    context: Context,
    @JvmField val networkId: String,
    @JvmField val configUrl: String?,
) : TilesAggregatorModuleModel(tileRepository, context) {

    /** The child screen's tile list when the page names one, else the network's own. */
    override fun fetchAggregatorTiles(context: Context, aggregatorModel: TileRepository): Observable<AggregatorTileListResponse.Tiles> =
        aggregatorModel.getTileList(if (configUrl.isNullOrEmpty()) networkId else configUrl)

    /** The network the page shows. */
    fun observable(): Single<ContentData?> =
        AppManager.sessionHelper.getNetworksService().fetchNetwork(networkId).map<ContentData?> { ContentDataFactory.fromNetwork(it) }
}
