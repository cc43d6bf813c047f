/*
 * Picks the homepage tile-list service URI from the "homepage" client-config JSON and asks the
 * aggregator model for that tile list. The URI depends on whether the user is in the home and on
 * the profile's UX mode.
 */
package com.symerex.client.connect.core.modules.models

import app.tiles3.TileRepository as AggregatorModel

import android.content.Context

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse

import app.di.DependencyComponent

/**
 * A module model for the Homepage tile model.
 */
class HomepageAggregatorModuleModel(
        context: Context,
        aggregatorModel: AggregatorModel,
) : TilesAggregatorModuleModel(aggregatorModel, context) {
    @Suppress("UNCHECKED_CAST")
    override fun fetchAggregatorTiles(
        context: Context,
        aggregatorModel: AggregatorModel,
    ): rx.Observable<AggregatorTileListResponse.Tiles> {
        val unmanagedFirstResponse =
            clientConfig.getString(
                "homepage",
            )

        val unmanagedMapStr = unmanagedFirstResponse
        // The config string is parsed as a JSON object whose "unmanaged" entry holds "ooh" and
        // "ih" maps from UX mode to service URI.
        val unmanagedMap = Gson().fromJson(unmanagedMapStr, Map::class.java) as Map<String, Any>
        val unmanaged = unmanagedMap["unmanaged"] as Map<String, Any>

        val valuesForOOHOrIH =
            unmanaged[if (!profileManager.isUserInHome) "ooh" else "ih"] as Map<String, String>

        val uxMode =  (AppManager.dependencies as DependencyComponent).profileManager.getUXMode()

        val serviceURI = valuesForOOHOrIH.get(uxMode)

        // The UX-mode URI wins, then the "default" entry, then an empty string; for example, a
        // mode with no key of its own uses "default".
        return aggregatorModel.getTileList(
            serviceURI?:(valuesForOOHOrIH.get("default") ?:  ""),
        )
    }
}
