/*
 * Builds and runs episode searches. createRequestData asks for VOD and program entries, sorted
 * with the highest episode numbers and latest dates first. It also adds the default cache time and
 * the region list. fetch sends the request through the shared search path, then filters the
 * results.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;
import app.di.DependencyComponent;

/**
 * Data source for retrieving episode metadata.
 */
public final class EpisodeDataSource extends SearchDataSource {

    public EpisodeDataSource() {
        super(Type.EPISODE);
    }

    @Override
    public final SearchRequest createRequestData() {
        SearchRequest request = new SearchRequest();
        request.addRefType(SearchRequest.RefType.VOD);
        request.addRefType(SearchRequest.RefType.PROGRAM);
        // Fields and directions pair by position: episode_number desc, original_air_date desc,
        // start_of_availability desc, then name asc.
        request.setSort("episode_number,original_air_date,start_of_availability,name", "desc,desc,desc,asc");

        // set default cache time if defined
        String defaultCacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
        // The cache time is sent only when the default constant is set.
        if (defaultCacheTime != null) {
            request.setCacheTime(defaultCacheTime);
        }

        // add the region
        request.setRegions(((DependencyComponent) AppManager.dependencies).getEpgDmaManager().getRegions());

        return request;
    }

    @Override
    public final rx.Observable<ContentData> fetch(SearchRequest requestData) {
        // Items from the shared search go through a filter built as ResponseMapper(3), and items
        // it rejects are dropped.
        return super.fetch(requestData).filter((rx.functions.Func1) new ResponseMapper(3));
    }
}
