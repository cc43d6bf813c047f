/*
 * Gathers unrelated Rx mapping steps behind one RecordingMapper, choosing the step by the integer
 * passed at construction. Some steps unwrap lists or responses into Observables, some convert REST
 * data into ContentData or ProgramWrapper, and some are filter predicates. One step picks the
 * single shared-reference item to play and throws PlaybackResolverException when none fits. Each
 * branch casts its argument to the type it expects, so an instance only works in a chain whose
 * element type matches its number; the number is its only state.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.MobiRestUtility;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import access.ContentAccessChecker;
import app.helpers.CommonUtils;
import functions.RecordingMapper;
import app.playback.PlaybackAccess;
import playback.resolve.PlaybackResolver;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;
import app.request2.SearchResult;
import app.tiles2.SeasonSummary;

/**
 * Shared mapping function; {@code type} selects which mapping is applied.
 */
public final class PlaybackSourceMapper implements RecordingMapper {
    /**
     * Read on every call to choose the branch. 0 and 3 to 19 have their own handling, and every
     * other value, including 1 and 2, treats the argument as a Throwable.
     */
    public final int type;

    public PlaybackSourceMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object call(Object object) {
        // Both rules are fetched on every call, but only branches 10 and 11 use them. Branch 10
        // overwrites the first local so that the in-home rule applies at home.
        PlaybackAccess.PlaybackRule playbackRule = PlaybackAccess.OUT_OF_HOME_RECORDINGS;
        PlaybackAccess.PlaybackRule playbackRule2 = PlaybackAccess.IN_HOME_VOD;
        switch (this.type) {
            default: {
                // Converts an error into the REST layer's error form through MobiRestUtility. A
                // non-Throwable argument fails with ClassCastException.
                return MobiRestUtility.extractMobiError((Throwable)object);
            }
            case 19: {
                rx.Observable observable = rx.Observable.from((List)object);
                return observable;
            }
            case 18: {
                ContentData content = (ContentData)object;
                // A shared reference whose children StringUtils reports as empty is expanded by
                // loading a SHARED_REF_DETAILS source for its id. Any other content is re-emitted
                // unchanged as a one-item Observable. Both paths return an Observable, so this
                // step fits a flatMap.
                boolean needsDetails = "shared_ref".equals(content.refTypeName) && StringUtils.isEmpty(content.getChildren());
                if (needsDetails) {
                    ContentDataSource contentDataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS);
                    RegionIdsQuery regionIdsQuery = new RegionIdsQuery(content.id);
                    return contentDataSource.load(regionIdsQuery);
                }
                return ScalarSynchronousObservable.<ContentData>create(content);
            }
            case 17: {
                rx.Observable observable = rx.Observable.from(((SearchDetailsResponse)object).hits);
                return observable;
            }
            case 16: {
                // Filter predicate that is true only for hits carrying a shared reference. A hit
                // with a null result throws NullPointerException.
                boolean hasSharedRef = ((SearchHitDetails)object).result.shared_ref != null;
                return hasSharedRef;
            }
            case 15: {
                SearchResult searchResult = (SearchResult)object;
                // A result with no items yields an empty Observable instead of iterating a null or
                // empty list.
                if (StringUtils.isNotEmpty(searchResult.items)) {
                    return rx.Observable.from(searchResult.items);
                }
                return EmptyObservableHolder.instance();
            }
            case 14: {
                SearchResult searchResult = new SearchResult(0, (List)object, false);
                return searchResult;
            }
            case 13: {
                List list = (List)object;
                // Keeps only the first network of the list, or null for an empty list; any later
                // entries are dropped.
                NetworkData networkData = StringUtils.isNotEmpty(list) ? (NetworkData)list.get(0) : null;
                return networkData;
            }
            case 12: {
                SearchDetailsResponse searchDetailsResponse = (SearchDetailsResponse)object;
                ArrayList<SeasonSummary> arrayList = new ArrayList<SeasonSummary>();
                // Season summaries come only from the first navigator, with each entry giving one
                // summary of its name and count. If that navigator has no entries but hits exist,
                // one non-season summary with an empty name counts all hits: for example, 7 hits
                // give one summary of count 7. A response with no navigators gives an empty list.
                if (StringUtils.isNotEmpty(searchDetailsResponse.navigators)) {
                    Navigator navigator = searchDetailsResponse.navigators.get(0);
                    if (StringUtils.isNotEmpty(navigator.entries)) {
                        for (NavigatorEntry navigatorEntry : navigator.entries) {
                            SeasonSummary seasonSummary = new SeasonSummary(navigatorEntry.name, navigatorEntry.count, true);
                            arrayList.add(seasonSummary);
                        }
                    } else if (StringUtils.isNotEmpty(searchDetailsResponse.hits)) {
                        SeasonSummary seasonSummary = new SeasonSummary("", searchDetailsResponse.hits.size(), true);
                        seasonSummary.isSeason = false;
                        arrayList.add(seasonSummary);
                    }
                }
                return arrayList;
            }
            case 11: {
                List list2;
                ContentData content = (ContentData)object;
                // Shared-ref items are taken first under the rule for the user's location: the
                // in-home VOD rule at home, otherwise the out-of-home recordings rule.
                if (PlaybackAccess.isUserInHome2()) {
                    list2 = playbackRule2.getSharedRefItems(content, false);
                } else {
                    list2 = playbackRule.getSharedRefItems(content, false);
                }
                // Off the home network on a non-TV device, an empty result under the out-of-home
                // rule falls back to the in-home rule's items.
                if (StringUtils.isEmpty(list2) && ContentUtils.isUserOutOfHome() && !AppManager.isTvDevice()) {
                    list2 = playbackRule2.getSharedRefItems(content, false);
                }
                // Having no items at all is reported with code 1 and the original content.
                if (list2.isEmpty()) {
                    throw new PlaybackResolverException(1, content);
                }
                // allItems is picked before any access filtering, so the exception chosen below
                // depends on how many items existed regardless of access: at most one gives code
                // 9, more than one gives code 2.
                ArrayList allItems = CommonUtils.pickRecentContent(list2);
                // When unsubscribed content is hidden, only the items that ContentAccessChecker
                // accepts stay in the list.
                if (!ContentUtils.showUnsubscribedContent()) {
                    ArrayList accessibleItems = new ArrayList<>();
                    for (Object item : list2) {
                        if (ContentAccessChecker.isAccessible((ContentData)item)) {
                            accessibleItems.add(item);
                        }
                    }
                    if (accessibleItems.isEmpty()) {
                        if (allItems.size() <= 1) {
                            throw new PlaybackResolverException(9, content);
                        }
                        throw new PlaybackResolverException(2, content);
                    }
                    list2 = accessibleItems;
                }
                // Candidates are picked again from the possibly filtered list, and exactly one
                // must remain for playback.
                ArrayList candidates = CommonUtils.pickRecentContent(list2);
                // With two candidates, a completed recording plus a program on now, the program
                // alone is kept when the recording's elapsed seconds do not exceed
                // recording_delay_sec. With a delay of 60, a recording 30 seconds in yields the
                // live program; at 90 both candidates stay and the size check below throws.
                if (candidates.size() == 2) {
                    ContentData recordingItem = null;
                    ContentData programItem = null;
                    boolean recordingCompleted = false;
                    boolean recordingDelayed = false;
                    for (Object item : candidates) {
                        ContentData candidate = (ContentData)item;
                        if ("recording".equalsIgnoreCase(candidate.refTypeName)) {
                            Recording recording = candidate.recording;
                            recordingCompleted = recording != null && RecordingUtils.isCompleted(recording);
                            // The delay is read from client config inside the loop, once for each
                            // recording candidate.
                            int delaySec = CoreServices.getClientConfig().getInt("recording_delay_sec");
                            recordingDelayed = recording != null && RecordingUtils.getElapsedSeconds(recording) > delaySec;
                            recordingItem = candidate;
                            continue;
                        }
                        if ("program".equalsIgnoreCase(candidate.refTypeName)) {
                            // a program that is not on now discards any earlier program candidate
                            programItem = RecordingUtils.isOnNow(candidate.program) ? candidate : null;
                        }
                    }
                    if (recordingItem != null && recordingCompleted && !recordingDelayed && programItem != null) {
                        candidates = new ArrayList<>(Collections.singletonList(programItem));
                    }
                }
                // Any count other than one, including a pair that was not reduced above, fails
                // with code 2.
                if (candidates.size() != 1) {
                    throw new PlaybackResolverException(2, content);
                }
                return (ContentData)candidates.get(0);
            }
            case 10: {
                rx.Single single;
                ContentData content = (ContentData)object;
                if (PlaybackAccess.isUserInHome2()) {
                    playbackRule = playbackRule2;
                }
                ProgramData program = content.program;
                // Only a program item that the chosen rule cannot play, but that has a recording
                // under that rule, goes to PlaybackResolver.resolveProgram. Everything else passes
                // through unchanged as a one-item Single.
                if (program != null && !playbackRule.canPlayItem(content) && playbackRule.findRecordingForProgram(program) != null) {
                    EventLogger.getInstance().logDebug("e", "Playing recording instead of original item.");
                    single = PlaybackResolver.resolveProgram(content);
                } else {
                    single = rx.internal.util.ScalarSynchronousSingle.create(content);
                }
                return single;
            }
            case 9: {
                ProgramWrapper programWrapper = new ProgramWrapper((ProgramData)object);
                return rx.internal.util.ScalarSynchronousSingle.create(programWrapper);
            }
            case 8: {
                ProgramResponse programResponse = (ProgramResponse)object;
                // Takes the first program. An empty programs list throws
                // IndexOutOfBoundsException.
                return (ProgramData)programResponse.programs.get(0);
            }
            case 7: {
                rx.Observable observable = rx.Observable.from((List)object);
                return observable;
            }
            case 6: {
                SeriesResponse seriesResponse = (SeriesResponse)object;
                ArrayList<ContentData> arrayList = new ArrayList<ContentData>();
                // A null response or a response with no inventories gives an Observable that
                // completes without emitting.
                if (seriesResponse != null && StringUtils.isNotEmpty(seriesResponse.inventories)) {
                    for (SeriesData seriesData : seriesResponse.inventories) {
                        arrayList.add(ContentDataFactory.fromSeries(seriesData));
                    }
                }
                return rx.Observable.unsafeCreate(new OnSubscribeFromIterable<>(arrayList));
            }
            case 5: {
                ContentData content = (ContentData)object;
                Recording recording = content.recording;
                // A recording maps to the id of the program it recorded, and any other content
                // maps to its own id.
                String string = recording != null ? recording.program_id : content.id;
                return string;
            }
            case 4: {
                // A hit whose result is null throws NullPointerException here.
                ContentData contentData = ContentDataFactory.fromProgram(((SearchHitDetails)object).result.program);
                return contentData;
            }
            case 3: {
                ContentData contentData = ContentDataFactory.fromTile((Tile)object);
                return contentData;
            }
            case 0:
        }
        // Type 0 reaches this point. Tiles with items become an Observable of those items. Null
        // tiles or an empty item list become an error Observable carrying a DATA_ERROR
        // SimpleException, so subscribers get an error rather than an empty stream.
        AggregatorTileListResponse.Tiles tiles = (AggregatorTileListResponse.Tiles)object;
        if (tiles != null && !StringUtils.isEmpty(tiles.tile_items)) {
            return rx.Observable.from(tiles.tile_items);
        }
        SimpleException simpleException = new SimpleException(ErrorType.DATA_ERROR, "");
        return rx.Observable.error(simpleException);
    }
}
