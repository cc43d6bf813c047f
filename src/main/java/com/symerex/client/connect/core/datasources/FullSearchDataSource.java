/*
 * Runs a search described by a SearchQuery2 and emits the results as content items. fetch stamps
 * the current page as the offset and, unless the query opts out, adds timezone, excluded-genre and
 * region parameters. It then calls one of three search endpoints and passes the response through
 * SearchPageMapper and DataSourceMapper. The query object is changed in place, so reusing it
 * carries these parameters into later fetches.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.FilterManager;
import com.symerex.client.connect.core.util.QueryParams;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.di.DependencyComponent;
import app.request2.SearchPageMapper;

import java.util.HashMap;

/**
 * Data source to provide detail information of searched shared references.
 */
public final class FullSearchDataSource extends ContentDataSource {

    public FullSearchDataSource() {
        super(Type.FULL_SEARCH_QUERY, SearchQuery2.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable fetch(Object query) {

        SearchQuery2 searchQuery = (SearchQuery2) query;
        // The offset is the page index itself, not the index times a page size; page 2 sends
        // offset=2.
        QueryParams.putInt(searchQuery, "offset", pageIndex);

        if (searchQuery.applyFilters) {

            // These overrides are reserved for fetches
            // where caller did not expressly chose to ignore filters.

            if (ContentUtils.supportsTimezoneFilter()) {
                searchQuery.putValue("timezone", TimeUtils.getTimeZoneId(), false);
            }

            // Regions are added only together with an adult-genre exclusion; with no exclusion,
            // neither parameter is sent.
            String excluded = FilterManager.getAdultGenreFilter();
            if (StringUtils.isNotEmpty(excluded)) {

                searchQuery.putValue("exclude_genre", excluded, false);

                // Will need to provide regions as well, if filter is provided.
                String userRegion =
                    ((DependencyComponent) AppManager.dependencies).
                        getProfileManager().getDynamicSortedUserRegion();
                searchQuery.putValue("regions", userRegion, false);
            }
        }

        HashMap<String, String> params = searchQuery.params;
        rx.Observable response;

        // With grouping, a feature check picks between the V2 and the original shared-grouping
        // endpoints; without grouping, the plain search endpoint is used. All three use the
        // default cache time.
        if (searchQuery.useGrouping) {

            OnDemandService service = AppManager.sessionHelper.getOnDemandService();
            GuideAPI api = service.guideApi;
            response = (ContentUtils.isSharedGroupingV2Enabled()
                    ? api.searchDetailsWithSharedGroupingV2(MobiRestConnector.CACHE_TIME_DEFAULT, params)
                    : api.searchDetailsWithSharedGrouping(MobiRestConnector.CACHE_TIME_DEFAULT, params))
                    .map(new SearchPageMapper(pageIndex));
        }
        else {

            OnDemandService service = AppManager.sessionHelper.getOnDemandService();
            response = service.guideApi.searchDetails(
                    MobiRestConnector.CACHE_TIME_DEFAULT,
                    params)
                    .map(new SearchPageMapper(pageIndex));
        }

        // DataSourceMapper, given this source and kind 0, turns each mapped page into the emitted
        // items.
        return response.flatMap(new DataSourceMapper(this, 0));
    }
}
