/*
 * Runs an on-demand search for the current page and emits the returned items one by one. After
 * each response it records whether more pages remain.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.FilterManager;

public final class SearchResultDataSource extends ContentDataSource<SearchRequest> {
    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable<ContentData> fetch(SearchRequest requestData) {
        SearchRequest searchRequest = (SearchRequest) requestData;
        // Time-based searches get the timezone applied before the page is set on the request.
        if (searchRequest.timeBased) {
            FilterManager.Companion.applyTimezone(searchRequest);
        }
        // Page position and size come from base-class state; the constructor sets the page size to
        // 25.
        searchRequest.setPage(pageIndex, pageSize);
        return AppManager.sessionHelper.getOnDemandService()
                .searchItems(searchRequest)
                .flatMap(page -> {
                    // hasMore is updated as a side effect of each response, so it reflects only
                    // the latest page received.
                    hasMore = page.hasMore;
                    return rx.Observable.from(page.items);
                });
    }

    public SearchResultDataSource() {
        super(ContentDataSource.Type.SEARCH_RESULT, SearchRequest.class);
        pageSize = 25;
    }
}
