/*
 * Base for data sources backed by the server search API. fetch adds paging unless pageSize is -1
 * and adds regions when the request has none. It applies the timezone and, if one is configured,
 * an adult-genre exclusion. It then runs the search and expands each response through
 * ResponseMapper. Subclasses supply the request, and EpisodeDataSource also filters the results.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.FilterManager;
import com.symerex.client.util.StringUtils;
import app.di.DependencyComponent;
import app.tiles3.ResponseMapper;

/**
 * Data source for providing search data from the server.
 */
public abstract class SearchDataSource extends ContentDataSource<SearchRequest> {

    public SearchDataSource(Type type) {
        super(type, SearchRequest.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public rx.Observable<ContentData> fetch(SearchRequest request) {
        int size = pageSize;
        // A page size of -1 sends no paging parameters, so the server's default page applies.
        if (size != -1) {
            request.setPage(pageIndex, size);
        }

        // add the region
        if (!request.params.containsKey("regions")) {
            request.setRegions(((DependencyComponent) AppManager.dependencies).getEpgDmaManager().getRegions());
        }

        FilterManager.applyTimezone(request);

        String adultGenreFilter = FilterManager.getAdultGenreFilter();
        // The exclusion is added only when the filter has text.
        if (StringUtils.hasText(adultGenreFilter)) {
            request.addParam("exclude_genre", adultGenreFilter, false);
        }

        return AppManager.apiHelper.searchClient().search(request).flatMap((rx.functions.Func1) new ResponseMapper(this, 2));
    }
}
