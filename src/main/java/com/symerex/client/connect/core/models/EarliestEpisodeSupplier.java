/*
 * Builds a fresh episode search on each call to get, and returns it as an RxJava 3 Observable. The
 * search looks for programs of one series, sorted by ascending start time and limited to a channel
 * filter, and by default to the current air date. Results pass a ContentMapper filter and are cut
 * to at most one item.
 */
package com.symerex.client.connect.core.models;

import app.helpers.AirDateCalculator;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

/**
 * Retrieves the earliest upcoming episode for a series.
 */
public final class EarliestEpisodeSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final String seriesId;

    public final String channelFilter;

    public final boolean applyLocationFilter;

    public EarliestEpisodeSupplier(String channelFilter, String seriesId) {
        this.channelFilter = channelFilter;
        this.seriesId = seriesId;
        // Set to true unconditionally, so get always adds the air-date filter.
        this.applyLocationFilter = true;
    }

    @Override
    public final Object get() {
        EventLogger.getInstance().logDebug("r", "Fetching Earliest Upcoming Episode");

        final ContentDataSource<?> searchDataSource =
                ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE);

        final SearchRequest request = new SearchRequest();
        request.setRefType(SearchRequest.RefType.PROGRAM);
        request.setSortOrder("start_time", "asc");
        String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
        // The cache time is applied only when the connector default is non-null.
        if (cacheTime != null)
            request.setCacheTime(cacheTime);
        request.forceRefresh = false;
        request.setChannelFilter(channelFilter);
        request.addFilter("series_id", seriesId, false);
        if (applyLocationFilter)
            request.setAirDate(AirDateCalculator.currentAirDate());

        // Because the query is sorted by start time, taking one item after the filter keeps the
        // earliest episode that passes.
        return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(searchDataSource.load(request)
                .filter((rx.functions.Func1) new ContentMapper(10)).take(1));
    }
}
