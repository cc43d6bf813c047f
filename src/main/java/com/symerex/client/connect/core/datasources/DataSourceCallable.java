/*
 * Deferred task that builds an Rx stream for one of two jobs, chosen by kind when call() runs.
 * Kind 0 turns a CatchupDataSource and its CatchupParams into a cached search request and emits
 * the matching programs as ContentData. It also updates the source's hasMore flag as each page
 * arrives. Any other kind takes a SeriesModel and a list of recordings and loads the individual
 * recordings with their programs. It files each result into the model's per-season lists and
 * episodes, and returns a Completable. CatchupDataSource wraps it in Observable.defer, so the
 * request is built only when a subscriber arrives and reads pageIndex at that moment.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.QueryParams;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import functions.ResultTask;
import app.tiles3.TileTransform;

import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.internal.operators.EmptyObservableHolder;

public final class DataSourceCallable implements ResultTask {

    /**
     * Selects the branch in call(): 0 is the catchup search and every other value is the
     * series-recordings load. firstArg and secondArg are cast to the types that branch expects, so
     * a mismatched pair fails with ClassCastException.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public DataSourceCallable(int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;

        switch (kind) {
            case 0:
                {
                    // 1. Build the search request with catchup parameters.
                    CatchupDataSource source = (CatchupDataSource) firstArg;
                    CatchupParams params = (CatchupParams) secondArg;
                    String channels = StringUtils.join(Collections.unmodifiableList(params.channelIds));
                    SearchRequest request = new SearchRequest();
                    // Asks for programs only, newest start time first, limited to catchup-enabled
                    // ones.
                    request.putValue("ref_types", "program", false);
                    request.putValue("sort_by", "start_time", false);
                    request.putValue("sort_direction", "desc", false);
                    request.putValue("is_catchup_enabled", String.valueOf(true), false);
                    // Start time and timeslice come straight from the params; with the
                    // CatchupParams defaults these are 0 and 86400.
                    QueryParams.putLong(request, "start_time", params.startTime);
                    QueryParams.putLong(request, "timeslice", params.timeslice);
                    // When the joined channel string is empty, no channel_id parameter is sent.
                    if (StringUtils.isNotEmpty(channels)) {
                        request.putValue("channel_id", channels, false);
                    }
                    // Page size is fixed at 100, the same number the hasMore check compares
                    // against, so the two must change together.
                    request.setPage(source.pageIndex, 100);

                    // 2. Fetch the page of catchup programs as a cacheable search.
                    rx.Observable catchupProgramsOb =
                            AppManager.sessionHelper.getGuideApi().searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, request.params);

                    // 3. Convert the search response to the tile data type.
                    return catchupProgramsOb.flatMap(response -> {
                                // A full page of 100 means more pages may follow.
                                SearchDetailsResponse page = (SearchDetailsResponse) response;
                                // For example, 100 hits sets hasMore to true and 37 hits sets it
                                // to false; a null hits list also sets it to false.
                                source.hasMore = page.hits != null && page.hits.size() >= 100;
                                // A null hits list yields an empty stream rather than an error;
                                // otherwise each hit is emitted on its own. Any later error is
                                // replaced by an empty stream, so a failed search simply emits
                                // nothing.
                                return page.hits == null ? rx.Observable.empty() : rx.Observable.from(page.hits);
                            })
                            .filter(new ResponseMapper(2))
                            .map(new ResponseMapper2(1))
                            .onErrorResumeNext(EmptyObservableHolder.instance());
                }

            // Series branch: firstArg is the SeriesModel and secondArg is the list of its
            // recordings.
            default:
                {
                    SeriesModel model = (SeriesModel) firstArg;
                    List recordings = (List) secondArg;
                    int defaultFlag = SeriesModel.DEFAULT_FLAG;
                    // The copy is cast to ArrayList<Recording> in the loop, so every element must
                    // be a Recording.
                    List recs = new ArrayList<>(recordings);

                    // Filter out non-shared-ref recordings
                    List<Recording> individualRecordings = new ArrayList<>();
                    for (Recording rec : (ArrayList<Recording>) recs) {
                        if (StringUtils.isNotEmpty(rec.shared_ref_id)) {
                            individualRecordings.add(rec);
                        }
                    }

                    // The Completable finishes after every fetched content has been added to its
                    // season list and the whole set appended to model.episodes. Subscribers get
                    // only completion or an error, never items.
                    return rx.Completable.fromObservable(
                        model.recordingManager.
                        fetchIndividualRecordingsWithPrograms(individualRecordings)
                            .doOnNext(content -> {
                                // Each recorded episode joins its season's list, which
                                // getEpisodesForSeason reads.
                                String season = ContentDataUtils.getSeasonNumber(content);
                                List seasonList = (List) model.seasons.get(season);
                                // The first content for a season creates that season's list, so
                                // seasons holds only keys that have at least one episode.
                                if (seasonList == null) model.seasons.put(season, seasonList = new ArrayList<>());
                                seasonList.add(content);
                            }).toList()
                            .map(list -> model.episodes.addAll(list))
                    );
                }
        }
    }
}
