/*
 * Turns the aggregator's tile lists into sectionizer input, with subclasses supplying the tile
 * lists through fetchAggregatorTiles. fetchModules filters the tiles, then turns each into a
 * loadable section. Tiles with an "app:" query and no items become data-source sections built by
 * ContentSourceFactory, and all other tiles become aggregator sections. Each section is loaded and
 * then mapped into section input. The build step and the map step share tilesById, which is keyed
 * by the tile's hash code as a string, so the map step can find a loadable's tile again. The map
 * step may rewrite that tile's name or drop unsubscribed services.
 */
package com.symerex.client.connect.core.modules.models

import app.tiles3.TileRepository as AggregatorModel

import android.content.Context

import app.request.ContentSourceFactory

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.DataSourceFilter
import com.symerex.client.connect.core.datasources.RelatedToRecentsDataSource
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils as CheckUtils
import com.symerex.client.vending.VendingManager

import app.di.DependencyComponent

import sections.DataSourceLoadable
import sections.ContentLoadable as Loadable
import sections.AggregatorSection as TileLoadable

import rx.internal.operators.EmptyObservableHolder
import rx.internal.util.ScalarSynchronousObservable
import rx.schedulers.Schedulers

import app.tiles2.NamedTileList as SectionInput

/**
 * A module model that retrieves a list of tiles from the aggregator and loads the content data
 * of each tile.
 */
abstract class TilesAggregatorModuleModel constructor(
    val aggregatorModel: AggregatorModel,
    context: Context,
) : TilesModuleBase() {
    /**
     * These come from the app dependency component; subclasses read the client config and the
     * in-home state from them, and fetchModules reads lite mode and the
     * "hide_unsubscribed_services" flag.
     */
    val clientConfig: ClientConfig =
        (AppManager.dependencies as DependencyComponent).clientConfig
    val vendingManager: VendingManager = VendingManager.getInstance()
    val profileManager: ProfileManager =
        (AppManager.dependencies as DependencyComponent).profileManager
    val logger = EventLogger.getInstance()
    /**
     * Only the application context is kept, and it is the context that fetchModules passes to
     * fetchAggregatorTiles.
     */
    val appContext = context.applicationContext
    /**
     * Filled as each tile becomes a section and read when its loaded section is mapped; it is
     * cleared on every subscription to fetchModules, so one fetch does not see tiles from the
     * last.
     */
    val tilesById = HashMap<String, AggregatorTileListResponse.Tiles>()
    val tileHelper = TileHelper()
    /**
     * This is the ContentSourceFactory object itself, which resolves "app:" tile queries into data
     * sources.
     */
    val streamCache = ContentSourceFactory

    /**
     * Fetches the list(s) of tiles from the aggregator.
     *
     * @param context A context.
     * @return An rx.Observable containing tile serialized data.
     */
    abstract fun fetchAggregatorTiles(
        context: Context,
        aggregatorModel: AggregatorModel,
    ): rx.Observable<AggregatorTileListResponse.Tiles>

    /**
     * Fetches the content data of the aggregator tiles matching the given section ids and returns
     * them as sectionizer input data.
     *
     * @param sections The ids to retrieve.
     * @return A collection of input data.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fetchModules(vararg sections: String): rx.Observable<SectionInput> {
        // An empty list means no section-id filtering, so every displayable tile is kept.
        val sectionList: List<String> = sections.toList()

        // Each subscription first clears tilesById and passes every notification to a
        // TilesObserver for this model; after observeOn, filtering, section building and mapping
        // run on a new thread rather than the emitting one.
        return fetchAggregatorTiles( appContext, aggregatorModel )
                    .doOnSubscribe { tilesById.clear() }
                    .doOnEach(TilesObserver(this))
                    .observeOn(Schedulers.newThread())
                    .filter { tiles: AggregatorTileListResponse.Tiles ->
                        val liteUXMode = profileManager.isLiteUXMode()
                        // In lite UX mode a tile is dropped when its first item has ref_type
                        // "network" or an extended "type" equal to the service type name; tiles
                        // with no items are never dropped this way.
                        val isLiteUXExclude =
                            liteUXMode && CheckUtils.isNotEmpty(
                                tiles.tile_items,
                            ) && ("network" == tiles.tile_items[0]
                                .ref_type ||
                                    Tile.ExternalType.SERVICE.getName().equals(
                                        tiles.tile_items[0].getExtendedProperty(
                                            "type",
                                        ))

                                    )

                        if (isLiteUXExclude) {
                            return@filter false
                        }
                        // A tile is only shown when it has items or a non-blank query.
                        var displayTile = (CheckUtils.isNotEmpty(tiles.tile_items) || CheckUtils.hasText(
                            tiles.tile_query
                        ))

                        // If any section id was specified, then only include a tile if the tile id
                        // contains one of the specified section ids.
                        if (displayTile && sectionList.isNotEmpty()) {
                            var inSectionList = false
                            for (id in sectionList) {
                                // The match is a substring test on the tile id, so a requested id
                                // "movies" keeps a tile whose id is "home_movies_row".
                                if (tiles.id.contains( id )) {
                                    inSectionList = true
                                    break
                                }
                            }

                            displayTile = inSectionList
                        }

                        displayTile
                    }
                    .concatMapEager<Loadable> { section: AggregatorTileListResponse.Tiles ->
                        val sectionKey: String = Integer.toString(section.hashCode())
                        val sectionName = tileHelper.getSectionName(section)

                        // Stored under the same key given to the loadable, so the map step can
                        // look the tile up from loadable.sectionKey.
                        tilesById[sectionKey] = section

                        var loadable: Loadable? = null
                        // Only queries starting with "app:" on a tile with no items become app
                        // data streams; an "app:" tile that already has items is handled as an
                        // aggregator section.
                        if (section.tile_query.startsWith("app:") &&
                            CheckUtils.isEmpty(section.tile_items)
                        ) {
                            // Handle application streams
                            val tileIdExtendedProperty =
                                 tileHelper.getExtendedMetadata("tile_id", section)

                            // The extended "tile_id" metadata, when present, overrides the tile's
                            // own id as the stream id.
                            val tileId = if (tileIdExtendedProperty != null) tileIdExtendedProperty.fieldValue else section.id
                            val tileQuery = section.tile_query
                            val dataStream = streamCache.createSourceForUri(
                                tileId,
                                tileQuery,
                            )

                            (dataStream?.value as ContentDataSource<*>?)?.setPageSize(16)

                            // A section is only built when the factory returns a data source; that
                            // source has already been set to pages of 16.
                            if (dataStream?.value != null) {
                                loadable = DataSourceLoadable(dataStream.value as ContentDataSource<*>, dataStream.extra)
                                loadable.sectionKey = sectionKey
                                loadable.sectionTitle = sectionName
                            }

                            // A null loadable is only logged here, and below it yields an empty
                            // observable, so the tile leaves no section.
                            if (loadable == null) {
                                logger.logInfo(
                                    "com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel",
                                    "Aggregator section not supported: " + section.tile_name,
                                )
                            } else {
                                logger.logInfo(
                                    "com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel",
                                    "App data source recognized: " + section.tile_name + " " + section.tile_query,
                                )
                            }
                        } else {
                            logger.logInfo(
                                "com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel",
                                "Aggregator provided data for section: " + section.tile_name,
                            )
                            // These sections carry the tile and its own items rather than a
                            // separate data source.
                            loadable = TileLoadable(section)
                            loadable.sectionKey = sectionKey
                            loadable.sectionTitle = sectionName
                        }

                        if (loadable == null) {
                            rx.Observable.empty<Loadable>()
                        } else
                        {
                            // The section is emitted once, after load() completes. A load error is
                            // logged and the section is dropped, so one failing tile does not end
                            // the stream. concatMapEager subscribes to all sections at once but
                            // still emits them in tile order.
                            var loadSection = loadable.load().andThen(
                                ScalarSynchronousObservable.create(loadable),
                            )
                            .onErrorResumeNext { err: Throwable ->
                                    EventLogger.getInstance().logError(
                                        "com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel",
                                        "Error Loading: %s query: %s error: %s",
                                        section.tile_name, section.tile_query, err.localizedMessage,
                                    )
                                    rx.Observable.empty<Loadable>()
                                }

                            // Only app-stream loads are moved to the io scheduler; other sections
                            // load on the thread chosen by observeOn above.
                            if (section.tile_query.startsWith("app:") &&
                                CheckUtils.isEmpty(section.tile_items)
                            ) {
                                logMessage("Loading: " + section.tile_name + " query: " + section.tile_query)
                                loadSection = loadSection.subscribeOn(Schedulers.io())
                            }

                            loadSection
                        }
                    }
                    .map<SectionInput> { loadable: Loadable ->
                        logMessage("~~~ Loaded: $loadable")

                        // Data-source sections get their items filtered for full bleed by section
                        // title, and then have their tile name placeholders filled in.
                        if (loadable is DataSourceLoadable) {
                            val stream = loadable.sectionTitle

                            val episodes = DataSourceFilter.filterForFullBleed(
                                stream,
                                loadable.items,
                            )
                            val tiles = tilesById[loadable.sectionKey]
                            val query = tiles?.tile_query ?: ""

                            // Placeholders are only replaced when the tile is found and the
                            // filtered list has elements; the tile object is changed in place, so
                            // the new name is what createSectionInput receives.
                            if (tiles != null && CheckUtils.hasElements(episodes)) {
                                val entry = loadable.dataSource
                                if (query.contains("related_to_series")
                                ) {
                                    // For "related_to_series", "{SERIES}" becomes the last item's
                                    // series name, or its title when that name has no text. For
                                    // example, an empty series name with title "X" fills in "X".
                                    // The query checks run in order, so only the first match
                                    // applies.
                                    val metadata = (entry as RelatedToRecentsDataSource).lastItem
                                    val seriesName =
                                        if (CheckUtils.hasText(metadata.seriesName)) metadata.seriesName else metadata.title
                                    tiles.tile_name = tiles.tile_name.replace(
                                        "{SERIES}",
                                        seriesName!!,
                                    )
                                } else if (query.contains( "related_to_movies" )) {
                                    val metadata = (entry as RelatedToRecentsDataSource).lastItem
                                    tiles.tile_name = tiles.tile_name.replace(
                                        "{TITLE}",
                                        metadata.title,
                                    )
                                } else if (query.contains( "related_titles" )) {
                                    val metadata = (entry as RelatedToRecentsDataSource).lastItem
                                    // For "related_titles" the series name is used only when the
                                    // last item is a series with a named series; otherwise the
                                    // title is used.
                                    val titles =
                                        if (metadata.type === ContentData.Type.SERIES && CheckUtils.hasText(metadata.seriesName)) metadata.seriesName else metadata.title
                                    tiles.tile_name = tiles.tile_name.replace("{TITLE}", titles!!)
                                }
                            }

                            // Both branches hand the filtered items and the looked-up tile to the
                            // helper; the tile may be null if no entry was found.
                            tileHelper.createSectionInput(
                                episodes,
                                tiles,
                            )
                        } else if (loadable is TileLoadable) {
                            val stream = loadable.sectionTitle

                            var episodes: List<ContentData> = DataSourceFilter.filterForFullBleed(
                                stream,
                                loadable.items
                            )
                            val tiles = tilesById[loadable.sectionKey]

                            // Only the row whose id is "services" (any case) can hide unsubscribed
                            // services, and only when the client config flag is set.
                            if ("services".equals(
                                    loadable.tiles.id,
                                    ignoreCase = true,
                                )
                            ) {
                                if (clientConfig.getBoolean(
                                        "hide_unsubscribed_services",
                                    )
                                ) {
                                    val filtered: MutableList<ContentData> =
                                        ArrayList<ContentData>()
                                    // Non-service items are always kept; a service item is kept
                                    // only when it has service data.
                                    for (service in episodes) {
                                        val include = if (ContentData.Type.SERVICE ===
                                            service.type
                                        ) {
                                            val serviceData =
                                                service.service
                                            if (serviceData != null) {
                                                // A service survives when any of its offer ids is
                                                // among the purchased ones; with purchased {A} and
                                                // offer ids [B, A] it is kept, while with no
                                                // purchases every service is dropped.
                                                val subscribed = vendingManager.getPurchasedOfferIds()
                                                subscribed.isNotEmpty() && serviceData.offerIds.firstOrNull {
                                                    subscribed.contains(it)
                                                } != null
                                            } else {
                                                false
                                            }
                                        } else {
                                            true
                                        }
                                        if (include) {
                                            filtered.add(service)
                                        }
                                    }
                                    // When exactly one item survives the filter, the row is given
                                    // an empty list instead.
                                    episodes = if ( filtered
                                        .size == 1
                                    ) {
                                        emptyList()
                                    } else {
                                        filtered
                                    }
                                }
                            }

                            tileHelper.createSectionInput(
                                episodes,
                                tiles
                            )
                        } else {
                            // A loadable of any other kind maps to null.
                            null
                        }
                    }
                }

    /**
     * Debug lines go out under this class's name as the log tag.
     */
    fun logMessage(message: String?) {
        logger.logDebug(
            "com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel",
            message,
        )
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
