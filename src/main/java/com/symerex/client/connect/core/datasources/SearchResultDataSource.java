package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.SearchRequestUtils;

import app.tiles3.TileTransform;

public final class SearchResultDataSource extends ContentDataSource {
    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable loadData(Object requestData) {
        SearchRequest searchRequest = (SearchRequest) requestData;
        // Time-based requests are shifted to the local timezone before paging is set.
        if (searchRequest.timeBased) {
            SearchRequestUtils.adaptToTimezone(searchRequest);
        }
        searchRequest.setPage(pageIndex, pageSize);
        return AppManager.sessionHelper.getOnDemandService()
                .search(searchRequest)
                .l(new TileTransform(this, 7));
    }

    public SearchResultDataSource() {
        super(ContentDataSource.Type.SEARCH_RESULT, SearchRequest.class);
        // Each page requests 25 results.
        pageSize = 25;
    }
}
