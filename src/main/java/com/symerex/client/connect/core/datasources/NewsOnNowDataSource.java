package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Data source for retrieving live News.
 */
public final class NewsOnNowDataSource extends LiveProgramDataSource {

    public NewsOnNowDataSource() {
        super(Type.NEWS_ON_NOW);
    }

    @Override
    public final SearchRequest createRequestData() {
        // get base request
        SearchRequest request = super.createRequestData();

        // add news filters
        request.addParam("genre_list", "news", false);
        // These params are added after the base live request is built, so they add to its filters.
        request.addParam("category", "tv,news", false);

        return request;
    }
}
