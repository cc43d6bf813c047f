/*
 * Loads every page of a search result by being chained after each response. call prepends the hits
 * gathered so far and stops when a page is empty or the total is reached. Otherwise it writes the
 * next offset into the shared params map and asks ContentUtils.searchDetailsObservable for the
 * following page, passing on the merged response.
 */
package com.symerex.client.connect.core.util;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.Map;

import rx.internal.util.ScalarSynchronousObservable;

public final class SearchResultsPager implements rx.functions.Func1<SearchDetailsResponse, rx.Observable<SearchDetailsResponse>> {
    public final GuideAPI guideApi;

    public final SearchDetailsResponse previousResponse;

    public final Map params;

    public final rx.Scheduler scheduler;

    public final boolean loadAll;

    public final String query;

    public SearchResultsPager(GuideAPI guideAPI, SearchDetailsResponse searchDetailsResponse,
                              String query, Map params,
                              rx.Scheduler scheduler, boolean loadAll) {
        previousResponse = searchDetailsResponse;
        this.params = params;
        guideApi = guideAPI;
        this.scheduler = scheduler;
        this.loadAll = loadAll;
        this.query = query;
    }

    @Override
    public rx.Observable<SearchDetailsResponse> call(SearchDetailsResponse response) {
        // The page size is taken before merging, so an empty page still ends paging even when
        // earlier hits exist.
        int pageSize = response.hits.size();
        if (previousResponse != null) {
            // Inserting at index 0 keeps earlier pages ahead of this page's hits.
            response.hits.addAll(0,previousResponse.hits);
        }
        // stop once the server has returned all hits or a page comes back empty
        if (pageSize == 0 || response.hits.size() >= response.total) {
            return ScalarSynchronousObservable.create(response);
        }
        // The offset is the count of hits merged so far. For example, 20 previous hits plus 20 new
        // hits, with a total of 100, gives offset "40". params is changed in place and is reused
        // for the next request.
        String offset = Integer.toString(response.hits.size());
        params.put("offset", offset);
        return (rx.Observable<SearchDetailsResponse>) ContentUtils.searchDetailsObservable(guideApi,response,query,params,
                scheduler, loadAll);
    }
}
