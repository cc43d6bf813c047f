package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.FilterManager;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A Callable that creates and executes a separate request for all episodes of
 * given season and wraps the collected list.
 */
public final class EpisodeFetchTask implements Callable {
    public final SeasonModel owner;
    public final String seriesId;
    public final String seasonNumber;

    public EpisodeFetchTask(SeasonModel owner,
                            String seriesId, String seasonNumber) {
        this.owner = owner;
        this.seriesId = seriesId;
        this.seasonNumber = seasonNumber;
    }

    /**
     * Loads every page of the episode request.
     *
     * @return the collected episodes wrapped for the zip in the season model.
     */
    @Override
    public final Object call() {
        androidx.media3.exoplayer.hls.KindValuePair pair =
                owner.createEpisodeSource(seriesId, seasonNumber);
        // move the start time back
        Long pad = 604800L; // 7 days
        int timeslice = 5;
        // Current time rounded by TimeUtils with a timeslice of 5, then shifted back a week.
        long start = TimeUtils.currentTimeSeconds(timeslice) - pad;
        String startTime = String.valueOf(start);
        SearchRequest request = (SearchRequest) pair.extra;
        request.addParam("start_time", startTime, false);

        request.addRefType(SearchRequest.RefType.VOD);
        request.addRefType(SearchRequest.RefType.PROGRAM);

        // Apply timezone filter
        FilterManager.applyTimezone(request);
        // Returns null when the pair holds no data source; the wrapper passed on then holds null.
        ArrayList result = owner.fetchAllPages(pair);
        return rx.internal.util.ScalarSynchronousSingle.create(result);
    }
}
