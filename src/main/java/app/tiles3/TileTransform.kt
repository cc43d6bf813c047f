/*
 * Implements one Func1 whose behaviour is fixed by caseId at construction: each branch casts
 * captured and the input to the types it expects, so a wrong pairing fails with a
 * ClassCastException only when call runs. Branches turn aggregator responses and search pages into
 * item streams, act as Boolean predicates, label and sort guide time windows, filter or
 * de-duplicate programs, and pad channel lists. AggregatorTileRepository builds case 0 for its
 * flatMap calls. Several branches change state on the captured object (hasMore, programsByKey,
 * contents, programs), so the number and order of calls decide what later calls see.
 */
package app.tiles3

import app.di.DependencyComponent
import app.epg.loader.ProgramWindowLoader
import app.epg.loader.TimeWindow
import app.epg.ProgramSelection as ChannelEntry
import app.epg.ProgramBatchLoader as ChannelGuideLoader
import app.request2.SearchResult as ContentPage
import loaders.LoaderHolder as ResultLoader
import app.sorting.ProgramComparator
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.DataSourceMapper
import com.symerex.client.connect.core.datasources.LiveProgramDataSource
import com.symerex.client.connect.core.datasources.MarketingDataSource
import com.symerex.client.connect.core.datasources.ObservableMapper
import com.symerex.client.connect.core.datasources.OfferDataSource
import com.symerex.client.connect.core.datasources.ProfileRecommendationDataSource
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramUtils
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.models.SharedAssetsLoader
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import rx.functions.Func1
import rx.Observable
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OnSubscribeFromIterable
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Shared function object: [caseId] selects which transformation [call] applies,
 * using [captured] as the object that transformation works with.
 */
class TileTransform(@JvmField val captured: Any?, @JvmField val caseId: Int) : Func1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(o: Any?): Any? {
        // Any caseId outside 0 to 14, negative ones included, falls through to the else branch.
        when (caseId) {
            0 -> {
                val aggregatorTileList = o as AggregatorTileListResponse
                val result: Observable<*>
                // An empty tiles collection yields an observable that completes without emitting,
                // so the caller's flatMap adds nothing for this page.
                if (StringUtils.isEmpty(aggregatorTileList.tiles)) {
                    result = EmptyObservableHolder.instance<Any?>()
                } else {
                    for (tile in aggregatorTileList.tiles) {
                        var tileName: String = tile.tile_name
                        // create a tile nameID for string lookup
                        val tileNameKey = "aggregator_" + AggregatorTileRepository.NON_ALPHANUMERIC_PATTERN.replace(
                            tileName.lowercase(Locale.ROOT), "_"
                        )

                        // Use local name unless there is a localization
                        val localizedString = (AppManager.dependencies as DependencyComponent).stringProvider.getTileNameOverride(tileNameKey)
                        // The tile keeps its server name unless the override is non-empty; the
                        // name is written back into the response object itself, so any other
                        // holder of that object also sees it.
                        if (localizedString.isNotEmpty()) {
                            tileName = localizedString
                        }

                        // set name
                        tile.tile_name = tileName
                    }
                    // Emits the same Tiles objects, one by one, in response order, after all of
                    // them have been renamed.
                    result = Observable.from(aggregatorTileList.tiles)
                }
                return result
            }
            1 -> {
                val request = captured as AggregatorRequest
                // Case-insensitive match between the tile's name and the request's tileIdentifier;
                // for example, "Featured" matches "featured". The result is a Boolean, not an
                // observable.
                return (o as AggregatorTileListResponse.Tiles).tile_name
                    .equals(request.tileIdentifier, ignoreCase = true)
            }
            2 -> {
                val tiles = o as AggregatorTileListResponse.Tiles
                // header row followed by one entry per tile item
                val list = ArrayList<ContentData>()
                // The header always comes first, so a tile with three items yields four entries.
                list.add(ContentDataFactory.createHeader(tiles.tile_name, null))
                for (tile in tiles.tile_items) {
                    list.add(ContentDataFactory.fromTile(tile))
                }
                return Observable.unsafeCreate(OnSubscribeFromIterable(list))
            }
            3 -> {
                val dataSource = captured as MarketingDataSource
                val tiles = o as AggregatorTileListResponse.Tiles
                // Set before the emptiness check, so the data source is marked as having no
                // further pages even when the error path is taken.
                dataSource.hasMore = false
                // An empty tile_items list becomes a DATA_ERROR with the localized no-data message
                // instead of an empty stream.
                return if (StringUtils.isNotEmpty(tiles.tile_items)) Observable.from(tiles.tile_items)
                else Observable.error(
                    SimpleException(
                        ErrorType.DATA_ERROR,
                        dataSource.stringProvider.getString(R.string.no_data_error)
                    )
                )
            }
            4 -> {
                val source: ContentDataSource<*> = captured as ContentDataSource<*>
                val collection = o as Collection<*>
                // The whole collection counts as the only page: hasMore is cleared and every
                // element is emitted in iteration order.
                source.hasMore = false
                return Observable.unsafeCreate(OnSubscribeFromIterable(collection))
            }
            5 -> {
                val details = o as SearchHitDetails
                val program: ProgramData? = details.result.program
                // only hits with a qualifying program and a channel are kept
                return program != null && RecordingUtils.canRecordProgram(program) && details.result.channel != null
            }
            6 -> {
                val source: ContentDataSource<*> = captured as OfferDataSource
                val page = o as ContentPage
                // Paging state comes from the page itself; an empty page still keeps whatever
                // hasMore the page reported.
                source.hasMore = page.hasMore
                val items: List<ContentData> = page.items
                return if (StringUtils.isNotEmpty(items)) Observable.from(items) else EmptyObservableHolder.instance()
            }
            7 -> {
                val source: ContentDataSource<*> = captured as ProfileRecommendationDataSource
                val page = o as ContentPage
                source.hasMore = page.hasMore
                val items: List<ContentData> = page.items
                val result: Observable<*>
                if (StringUtils.isEmpty(items)) {
                    // Unlike case 6, an empty page forces hasMore to false, overriding the page's
                    // own flag.
                    source.hasMore = false
                    result = EmptyObservableHolder.instance<Any?>()
                } else {
                    result = Observable.from(items)
                }
                return result
            }
            8 -> {
                val mapper = captured as ProgramWindowLoader.SlotMapper
                val window = o as TimeWindow
                val startTime = window.startTime
                val loader = mapper.loader
                val label: String
                // A window starting exactly at the loader's current slot is labelled with the
                // on-now text instead of a time.
                if (startTime == loader.currentSlotTime) {
                    label = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.on_now_text)
                } else {
                    // start times are in seconds; show minutes only when not on the hour
                    val millis = startTime * 1000L
                    val date = Date(millis)
                    val minute = TimeUtils.toCalendar(millis).get(Calendar.MINUTE)
                    if (date.before(loader.dayAfterTomorrowStart)) {
                        // Minutes are dropped below the half hour, so a start at 9:15 shows as "9
                        // AM" and one at 9:45 as "9:45 AM"; windows starting on or after
                        // tomorrowStart get the tomorrow text appended.
                        val pattern = if (minute < 30) "h a" else "h:mm a"
                        label = TimeUtils.format(millis, pattern) +
                                (if (date.before(loader.tomorrowStart)) ""
                                else " " + (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.tomorrow_text))
                    } else {
                        // Windows from dayAfterTomorrowStart onward show the weekday instead, for
                        // example "9:45 AM Friday".
                        label = TimeUtils.format(millis, if (minute < 30) "h a EEEE" else "h:mm a EEEE")
                    }
                }
                window.label = label
                val items = window.programs
                if (!StringUtils.isEmpty(items)) {
                    // Sorts the window's own program list in place before the same window object
                    // is returned.
                    Collections.sort(items, ProgramComparator(6))
                }
                return window
            }
            9 -> {
                val model = captured as SeriesModel
                val list = o as List<ContentData>
                val manager = (AppManager.dependencies as DependencyComponent).epgDmaManager
                val filtered = ArrayList<ContentData>()
                // Keeps only entries the EPG DMA manager accepts for its valid regions, in their
                // original order; the second list given to SeriesEpisodes is always empty.
                for (data in list) {
                    if (manager.isInDma(data, manager.validRegions)) {
                        filtered.add(data)
                    }
                }
                return SeriesEpisodes(filtered, Collections.emptyList())
            }
            10 -> {
                val model = captured as SharedAssetsLoader
                val data = o as ContentData
                val program = data.program
                // This map lives on the loader and persists across calls, so the result depends on
                // which programs for a channel arrived earlier.
                val programsByChannel = model.programsByKey
                // keep at most two programs per channel, and a second one only if it differs in recordability
                var accepted = true
                // Example for one channel: a first recordable program is accepted, a following
                // non-recordable one is accepted as the second, and any third is rejected; a
                // second one matching the first's recordability is also rejected.
                if (programsByChannel.containsKey(program.channel_id)) {
                    if ((programsByChannel[program.channel_id] as List<*>).size < 2) {
                        val first = (programsByChannel[program.channel_id] as List<*>)[0] as ProgramData
                        if (RecordingUtils.canRecordProgram(first) != RecordingUtils.canRecordProgram(program)) {
                            (programsByChannel[program.channel_id] as MutableList<ProgramData>).add(program)
                        } else {
                            accepted = false
                        }
                    } else {
                        accepted = false
                    }
                } else {
                    // The first program seen for a channel starts that channel's list and is
                    // always accepted.
                    val list = ArrayList<ProgramData>()
                    list.add(data.program)
                    programsByChannel[program.channel_id] = list
                }
                return accepted
            }
            11 -> {
                val loader = captured as SharedAssetsLoader
                val list = o as List<ContentData>
                // Appends to the loader's shared contents and passes the list through unchanged,
                // so each call adds these entries again.
                loader.contents.addAll(list)
                return list
            }
            12 -> {
                val response = captured as SearchDetailsResponse
                val list = o as LinkedList<*>
                // Maps each hit of the captured response through an ObservableMapper built around
                // the given list, then emits all results once as a single list.
                return Observable.from(response.hits).map(ObservableMapper(list, 14)).toList().toSingle()
            }
            13 -> {
                val list = captured as List<*>
                val entry = o as ChannelEntry
                // When StringUtils.hasElements reports no elements, no channel filter applies and
                // every entry is kept; otherwise the entry's channel name must be in the list.
                return if (StringUtils.hasElements(list)) list.contains(entry.epgItem.channelName) else true
            }
            14 -> {
                val guideLoader = captured as ChannelGuideLoader
                val list = o as MutableList<ChannelEntry>
                val channelIds = HashSet<Any?>()
                for (entry in list) {
                    // Collects the channel IDs already present so that each channel gets at most
                    // one added placeholder.
                    channelIds.add(entry.epgItem.channelId)
                }
                // add a placeholder entry for every channel not already in the list
                for (channel in AppManager.sessionHelper.epgService.channels as ArrayList<EpgChannel>) {
                    if (channelIds.contains(channel.channelId)) {
                        continue
                    }
                    // Each placeholder is a TBA program built from the current slot start for that
                    // channel; placeholders go after the existing entries, following the EPG
                    // service's channel order.
                    val data = ContentDataFactory.fromProgram(
                        ProgramUtils.createTbaProgram(TimeUtils.getCurrentSlotStart(30), 1800L, channel.channelId)
                    )
                    list.add(ChannelEntry(channel, data))
                }
                // The same list, now padded, is stored on the guide loader and returned, so both
                // refer to one mutable list.
                guideLoader.programs = list
                return list
            }
            else -> {
                val loader = captured as ResultLoader
                val observable = o as Observable<Any?>
                // Wraps the incoming observable so that an error is handed to a DataSourceMapper
                // built around the captured loader, which supplies the stream to continue with.
                val mapper = DataSourceMapper(loader, 10)
                return observable.onErrorResumeNext(mapper as Func1<Throwable, Observable<Any?>>)
            }
        }
    }
}
