/*
 * Fetches on-demand and series content from the guide API and shapes it into search results,
 * suggestions and navigators. Search hits are split by type into on-demand and series ids. Each
 * group is loaded through loadSeries, and the merged items are mapped into one SearchResult.
 * Query-based methods reject a request that has no query parameters by emitting an error instead
 * of calling the API.
 */
package com.symerex.client.connect.core.ondemand;

import app.factory.ServiceFactory;
import app.request2.SearchDetailsMapper;
import app.request2.SearchPageMapper;
import app.request2.SearchResult;
import app.request2.SearchResultsMapper;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHit;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousSingle;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 *
 * OnDemandService contains the implementation of VOD/Series content services.
 */
public final class OnDemandService
{
    public final AuthController authController;

    public final GuideAPI guideApi;

    public final GuideAPI onDemandApi;

    public OnDemandService(final GuideAPI guideApi, final GuideAPI onDemandApi, final AuthController authController)
    {
        this.guideApi = guideApi;
        this.onDemandApi = onDemandApi;
        this.authController = authController;
    }

    /**
     * Replaces each raw API response with the items of the Observable that ResponseMapper2(15)
     * returns for it.
     */
    public static Observable withErrorHandling(final Observable result)
    {
        return result.flatMap(new ResponseMapper2(15));
    }

    public final Observable loadSeries(final ArrayList seriesIds, final boolean loadFromClipmarks)
    {
        // An empty id list completes at once, emitting nothing and calling no API.
        if (seriesIds.isEmpty())
        {
            return EmptyObservableHolder.instance();
        }

        Observable seriesObservable;

        // When true, series records are loaded through getSeriesDetails with the ids joined. When
        // false, on-demand inventory is loaded for the same ids.
        if (loadFromClipmarks)
        {
            if (StringUtils.isEmptyList(seriesIds))
            {
                seriesObservable = Observable.error(new Throwable("Series ids list is empty!"));
            }
            else
            {
                seriesObservable = withErrorHandling(guideApi.getSeriesDetails(
                        MobiRestConnector.CACHE_TIME_DEFAULT,
                        StringUtils.join(seriesIds),
                        (Boolean) null));
            }
        }
        else
        {
            seriesObservable = loadInventory(new ServiceFactory(seriesIds));
        }

        // Each call runs on its own new thread. Any error is replaced by the ContentMapper(14)
        // result, so one failed group still lets the merged search complete.
        return seriesObservable
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new ContentMapper(14));
    }

    public final Single<SearchResult> buildSearchResults(final SearchRequest request, final SearchResponse searchResponse)
    {
        // A null response, or one with no hits, yields an empty SearchResult without loading any
        // content.
        if (searchResponse == null || StringUtils.isEmptyList(searchResponse.hits))
        {
            // Search request has returned no results.
            final SearchResult searchResult = new SearchResult();

            return ScalarSynchronousSingle.create(searchResult);
        }

        final ArrayList<String> searchRefIds = new ArrayList<>();
        final ArrayList<String> vodRefIds = new ArrayList<>();
        final ArrayList<String> seriesRefIds = new ArrayList<>();

        // Every hit id is kept in search order, but only series and vod hits are loaded. For
        // example, hits vod a, series b and live c give searchRefIds [a, b, c], vodRefIds [a] and
        // seriesRefIds [b].
        for (final SearchHit searchHit : searchResponse.hits)
        {
            searchRefIds.add(searchHit.ref_id);

            if ("series".equals(searchHit.ref_type))
            {
                seriesRefIds.add(searchHit.ref_id);
            }
            else if ("vod".equals(searchHit.ref_type))
            {
                vodRefIds.add(searchHit.ref_id);
            }
        }

        // Both loads run concurrently and merge in arrival order. Each item passes through
        // PlaybackSourceMapper(15), and all items are collected into one list, which is empty when
        // both id lists were empty.
        final Single seriesSearchResult = Observable
                .merge(
                    loadSeries(vodRefIds, false),
                    loadSeries(seriesRefIds, true)
                )
                .flatMap(new PlaybackSourceMapper(15))
                .toList()
                .toSingle();

        // SearchResultsMapper gets all hit ids, the response and the request together with the
        // loaded items.
        return seriesSearchResult
                .map(new SearchResultsMapper(searchRefIds, searchResponse, request));
    }

    public final Observable<SearchResult> loadInventory(final ServiceFactory factory)
    {
        final List<String> ids = (List<String>) factory.first;

        // An empty id list fails with an error instead of sending a request. Inside loadSeries,
        // that error is turned into a value by onErrorReturn.
        if (StringUtils.isEmptyList(ids))
        {
            return Observable.error(new Throwable("Inventory ids list is empty!"));
        }

        // The joined ids go to one getOnDemand call. The response is flattened by
        // ResponseMapper2(16), each item is mapped by ContentMapper(12), and the collected list is
        // mapped once by PlaybackSourceMapper(14).
        return guideApi.getOnDemand(StringUtils.join(ids))
              .flatMap((rx.functions.Func1) new ResponseMapper2(16))
              .map(new ContentMapper(12))
              .toList()
              .map(new PlaybackSourceMapper(14));
    }

    public final Observable<List<String>> getSuggestions(final SearchRequest searchRequest)
    {
        // Sends the q query parameter with the request's suggestion limit and type, then maps the
        // response through ResponseMapper(18).
        return ((Observable) guideApi
              .searchSuggestions(searchRequest.params.get("q"), searchRequest.getSuggestionLimit(), searchRequest.getSuggestionType())
              .map(new ResponseMapper(18)));
    }

    public final Observable<SearchResult> getSeries(final String seriesId)
    {
        // An empty id fails at once. Otherwise the one id is fetched through getSeriesDetails with
        // the default cache time, as on the clipmarks path of loadSeries.
        if (StringUtils.isEmpty(seriesId))
        {
            return Observable.error(new Throwable("Series ID is empty!"));
        }

        final List<String> seriesIds =  Arrays.asList(seriesId);

        return StringUtils.isEmptyList(seriesIds)
                ? Observable.error(new Throwable("Series ids list is empty!"))
                : withErrorHandling(guideApi.getSeriesDetails(MobiRestConnector.CACHE_TIME_DEFAULT, StringUtils.join(seriesIds), (Boolean) null));
    }

    public final Observable<SearchDetailsResponse> searchDetails(final SearchRequest searchRequest)
    {
        if (searchRequest.getQueryParameters().isEmpty())
        {
            return Observable.error(new Exception("Request parameters are invalid"));
        }

        // prepare runs only for requests that passed the check, and before searchType and params
        // are read for the call.
        searchRequest.prepare();

        // Shared-grouping requests use the V2 endpoint when ContentUtils reports it enabled, and
        // the earlier shared-grouping endpoint otherwise.
        if (searchRequest.sharedGrouping)
        {
            return ContentUtils.isSharedGroupingV2Enabled() ?
                       guideApi.searchDetailsWithSharedGroupingV2(searchRequest.searchType, searchRequest.params) :
                       guideApi.searchDetailsWithSharedGrouping(searchRequest.searchType, searchRequest.params);
        }

        return guideApi.searchDetails(searchRequest.searchType, searchRequest.params);
    }

    /** The search page for the request, under the name the screens call it by. */
    public final Observable<SearchResult> search(final SearchRequest searchRequest)
    {
        return searchItems(searchRequest);
    }

    /** The series' details (its content page), under the name the episode cards call it by. */
    public final Observable<SearchResult> loadContent(final String seriesId)
    {
        return getSeries(seriesId);
    }

    public final Observable<SearchResult> searchItems(final SearchRequest searchRequest)
    {
        if (searchRequest.getQueryParameters().size() == 0)
        {
            return Observable.error(new Exception("Request parameters are invalid"));
        }

        final Observable<SearchDetailsResponse> observable = searchDetails(searchRequest);

        // A null page number gives an empty stream that completes without a result.
        Integer ordinalPageNumber = searchRequest.getPageNumber();

        if (ordinalPageNumber != null)
        {
            if (searchRequest.loadDetails)
            {
                // toSingle requires searchDetails to emit exactly one response, and fails
                // otherwise. SearchDetailsMapper then builds the page from that response with this
                // service at hand.
                return ((Single) observable.toSingle()).flatMap(new SearchDetailsMapper(this, ordinalPageNumber)).toObservable();
            }

            // Without details, each response is mapped straight to a page by SearchPageMapper.
            return ((Observable) observable).map(new SearchPageMapper(ordinalPageNumber));
        }

       return (Observable<SearchResult>) (Observable) EmptyObservableHolder.instance();
    }

    /** The facet navigators of the search, under the name the provider-network source calls. */
    public final Observable getNavigators(final SearchRequest searchRequest)
    {
        return searchNavigators(searchRequest);
    }

    public final Observable<List<Navigator>> searchNavigators(final SearchRequest searchRequest)
    {
        // Empty query parameters fail with an error. Otherwise the raw search response is mapped
        // to navigators by ContentMapper(11).
        if (searchRequest.getQueryParameters().isEmpty())
        {
            return Observable.error(new Exception("Request parameters are invalid"));
        }

        return ((Observable) guideApi.search(searchRequest.searchType, searchRequest.params)).map(new ContentMapper(11));
    }
}
