/*
 * Gathers many small Rx mapping steps into one RecordingMapper, with the branch chosen by the
 * integer given to the constructor. Branches turn responses into lists or Observables, and build
 * ContentData from programs, tiles and shared references. Others test content or hits for filters,
 * resolve content for playback, or make sure the recording usage summary has been loaded. Each
 * branch casts its argument to the type it expects. Number 0 streams aggregator tiles, and any
 * number without a case reads the argument as an OfferDetailsResponse.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.SeriesEpisodes;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.MobiRestUtility;
import com.symerex.client.rest.data.OfferDetailsResponse;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SearchSuggestionResponse;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.SuggestionData;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import functions.RecordingMapper;
import app.epg.ProgramSelection;
import playback.resolve.PlaybackResolver;

/**
 * Shared mapping function; {@code type} selects which mapping is applied.
 */
public final class ResponseMapper implements RecordingMapper {
    /**
     * Chooses the branch on every call. Values 0 to 24 have cases, and any other value returns an
     * offer list.
     */
    public final int type;

    public ResponseMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object call(Object object) {
        switch (this.type) {
            default: {
                OfferDetailsResponse offerDetailsResponse = (OfferDetailsResponse)object;
                return offerDetailsResponse.offers;
            }
            case 24: {
                return MobiRestUtility.extractMobiError((Throwable)object);
            }
            case 23: {
                SearchHitDetails searchHitDetails = (SearchHitDetails)object;
                ContentData contentData = ContentDataFactory.fromProgram(searchHitDetails.result.program);
                // The program is paired with the EPG channel found by its channel id, so the
                // selection carries both the channel and the program.
                EpgChannel epgChannel = AppManager.sessionHelper.getEpgService().getChannel(contentData.program.channel_id);
                ProgramSelection programSelection = new ProgramSelection(epgChannel, contentData);
                return programSelection;
            }
            case 22: {
                ContentData contentData = ContentDataFactory.fromProgram((ProgramData)object);
                return contentData;
            }
            case 21: {
                return null;
            }
            case 20: {
                rx.Completable completable;
                Boolean loaded = (Boolean)object;
                // If usage is already loaded, the flag passes straight through. Otherwise the
                // recording usage summary is loaded first, with its errors turned into completion,
                // so the Single emits the original flag either way.
                if (loaded.booleanValue()) {
                    completable = rx.Completable.complete();
                } else {
                    RecordingManager recordingManager = RecordingManager.INSTANCE;
                    completable = recordingManager.loadRecordingUsageSummary(null, false).onErrorComplete();
                }
                return completable.andThen(rx.internal.util.ScalarSynchronousSingle.<Boolean>create(loaded));
            }
            case 19: {
                // Expects a hit whose result carries a shared reference; a missing one throws
                // NullPointerException.
                String string = ((SearchHitDetails)object).result.shared_ref.id;
                return string;
            }
            case 18: {
                SearchSuggestionResponse searchSuggestionResponse = (SearchSuggestionResponse)object;
                ArrayList<String> arrayList = new ArrayList<String>();
                // Suggestion names keep the response order, and a response without suggestions
                // gives an empty list.
                if (StringUtils.isNotEmpty(searchSuggestionResponse.search_suggestions)) {
                    for (SuggestionData suggestionData : searchSuggestionResponse.search_suggestions) {
                        arrayList.add(suggestionData.name);
                    }
                }
                return arrayList;
            }
            case 17: {
                boolean startsLater;
                ContentData contentData = (ContentData)object;
                long startTime = contentData.getStartTime();
                long now = TimeUtils.now();
                // True only for content starting strictly after now; content starting at the same
                // instant counts as already started.
                if (startTime > now) {
                    startsLater = true;
                } else {
                    startsLater = false;
                }
                return startsLater;
            }
            case 16: {
                SeriesEpisodes seriesEpisodes = new SeriesEpisodes((List)object);
                return seriesEpisodes;
            }
            case 15: {
                SharedRefDetailsResponse sharedRefDetailsResponse = (SharedRefDetailsResponse)object;
                ContentData contentData = null;
                // Only the first shared reference is converted. A null response or an empty list
                // maps to null.
                if (sharedRefDetailsResponse != null && StringUtils.isNotEmpty(sharedRefDetailsResponse.shared_refs)) {
                    contentData = ContentDataFactory.fromSharedRef(sharedRefDetailsResponse.shared_refs.get(0));
                }
                return contentData;
            }
            case 14: {
                return rx.Observable.from((List)object);
            }
            case 13: {
                String string = ((ContentData)object).id;
                return string;
            }
            case 12: {
                return null;
            }
            case 11: {
                rx.Single single;
                ContentData contentData = (ContentData)object;
                // A series is refused with an error Single instead of being resolved again. Any
                // other content goes to PlaybackResolver.resolve.
                if ("series".equalsIgnoreCase(contentData.refTypeName)) {
                    IllegalStateException illegalStateException = new IllegalStateException("Series should resolve toan episode, not another series. Preventing infinite recursion.");
                    single = rx.Single.error(illegalStateException);
                } else {
                    single = PlaybackResolver.resolve(contentData);
                }
                return single;
            }
            case 10: {
                ContentData contentData = ContentDataFactory.fromProgram((ProgramData)object);
                return contentData;
            }
            case 9: {
                return ((ProgramResponse)object).programs;
            }
            case 8: {
                Throwable throwable = (Throwable)object;
                // Errors while loading channels are logged at warn level and replaced by an empty
                // list, so the chain continues with no channels instead of failing.
                EventLogger.getInstance().logWarn("b0", "error while calls getSyncedChannelsFromAllRegions inside getChannels(). return empty list : {} ", throwable);
                return new ArrayList();
            }
            case 7: {
                return rx.Observable.from((List)((SharedRefDetailsResponse)object).shared_refs);
            }
            case 6: {
                SeriesResponse seriesResponse = (SeriesResponse)object;
                ArrayList<ContentData> arrayList = new ArrayList<ContentData>();
                // Performs the same conversion as PlaybackSourceMapper case 6, but returns the
                // list itself instead of an Observable.
                if (seriesResponse != null && StringUtils.isNotEmpty(seriesResponse.inventories)) {
                    for (SeriesData seriesData : seriesResponse.inventories) {
                        arrayList.add(ContentDataFactory.fromSeries(seriesData));
                    }
                }
                return arrayList;
            }
            case 5: {
                return rx.Observable.from(((ProgramResponse)object).programs);
            }
            case 4: {
                ContentData contentData = ContentDataFactory.fromProgram((ProgramData)object);
                return contentData;
            }
            case 3: {
                // Filter predicate that keeps content whose description is not "clip", ignoring
                // case; a null description also passes.
                boolean notClip = !"clip".equalsIgnoreCase(((ContentData)object).description);
                return notClip;
            }
            case 2: {
                SearchHitDetails searchHitDetails = (SearchHitDetails)object;
                // Filter predicate that is true only when both the result and its program are
                // present.
                boolean hasProgram = searchHitDetails.result != null && searchHitDetails.result.program != null;
                return hasProgram;
            }
            case 1: {
                ContentData contentData = ContentDataFactory.fromTile((Tile)object);
                return contentData;
            }
            case 0:
        }
        // Case 0 reaches this point and streams the tile items directly; null tiles throw
        // NullPointerException here.
        return rx.Observable.from(((AggregatorTileListResponse.Tiles)object).tile_items);
    }
}
