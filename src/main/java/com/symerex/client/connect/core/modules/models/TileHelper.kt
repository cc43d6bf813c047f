/*
 * Stateless readers over one aggregator tile row: each method derives its value from the row
 * passed in, and no state is shared between calls.
 */
package com.symerex.client.connect.core.modules.models

import app.tiles2.NamedTileList
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.ExtendedMetadata

/**
 * Reads an aggregator tile row for the module models: its name, its extended metadata, and the
 * section the screen shows for it.
 */
class TileHelper {

    /**
     * Falls back from tile_name to id to an empty string, so a row with neither still yields a
     * non-null name.
     */
    fun getSectionName(section: AggregatorTileListResponse.Tiles): String = section.tile_name ?: section.id ?: ""

    /**
     * Matches fieldName exactly; gives null both when the row has no extended metadata and when no
     * entry has that name.
     */
    fun getExtendedMetadata(name: String, section: AggregatorTileListResponse.Tiles): ExtendedMetadata? =
        section.extended_metadata?.firstOrNull { it.fieldName == name }

    /** The row's loaded items under its name and id, the name shown as the row's title; an unknown row gives an unnamed section. */
    fun createSectionInput(items: List<ContentData>, section: AggregatorTileListResponse.Tiles?): NamedTileList =
        NamedTileList(section?.tile_name ?: "", section?.id ?: "", null, items, "").apply { loading = !section?.tile_name.isNullOrEmpty() }
}
