package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ui.alert.SimpleException;

import rx.Observable;

/**
 * Base class for sources of content data.
 * @param <RD> - request data class type
 */
public abstract class ContentDataSource<RD> {
    /*
    Types of content sources for the purposes of being used to label screens or dictate properties of sources.
     */
    public enum Type {
        NETWORK, CHANNEL, SERIES, CLIP, MUSIC, MOVIE, VOD, POPULARITY_RECOMMENDATION,PROFILE_RECOMMENDATION,POPULARITY_RECOMMENDATION_WITH_FALLBACK,PROFILE_RECOMMENDATION_WITH_FALLBACK, RECENTLY_WATCHED, RELATED_TO_RECENTS,RECENTLY_RECORDED,SCHEDULED_RECORDINGS, SPORTS_ON_NOW, NEWS_ON_NOW, MOVIES_ON_NOW, AGGREGATOR_LIST, SEARCH_RESULT, CHANNEL_SEARCH_RESULT, MARKETING, RELATED_CONTENT, FULL_SEARCH_QUERY, LIVE, OFFER, CATCHUP, PROGRAM, EPISODE, SHARED_REF_DETAILS, CURATED_AGGREGATOR_LIST, UNKNOWN, CAROUSEL, SEARCH_NETWORK, SEARCH_SHARED, SEARCH_SHARED_CHANNEL_WITH_FACET, FILTERED_RECORDING,
    }

    public final Type type;
    // The current page of data this source will ask for next (if it supports paging). It is used in the base class, but can be updated by subclasses.
    public int pageIndex;
    // The size of a page of data that this source will ask for (if it supports paging).
    public int pageSize;
    // Whether this source has any more unloaded data ready to load (if it supports paging). It is used in the base class, but can be updated by subclasses.
    public boolean hasMore;
    // Whether this source is currently loading data.
    public boolean loading;
    // Setting request data class type for content data source so that it can be
    // used for type matching at load time.
    public final Class<RD> requestClass;

    /**
     * Data Source Constructor.
     * @param type - type of data source
     * @param requestClass - request data type class
     */
    public ContentDataSource(final Type type, Class<RD> requestClass) {
        // New sources start on page 0 with pages of 100 and are assumed to have more data until a
        // fetch says otherwise.
        this.type = type;
        pageSize = 100;
        hasMore = true;
        loading = false;
        this.requestClass = requestClass;
    }

    /**
     * Resets the paging state so the next load starts from the first page.
     */
    public void reset() {
        // pageSize and the loading flag are left unchanged.
        pageIndex = 0;
        hasMore = true;
    }

    /**
     * Provides a default data object for requests. Subclasses may override this.
     * @return request data whatever it may be.
     */
    public RD createRequestData() {
        // A null default only passes load's type check when requestClass is null.
        return null;
    }

    /**
     * Default load function that uses RD generically.
     * Invokes the fetch method implemented by subclasses.
     * @param requestData - requestData of type RD to pass in
     * @return Observable<ContentData> - a collection of ContentData objects from the source
     */
    public final Observable<ContentData> load(final Object requestData) {
        // Loading is set before validation and cleared on a type mismatch, so a rejected request
        // never leaves the source marked busy.
        loading = true;
        // Null request data fails isInstance, so a source with a requestClass always rejects null.
        if ((requestClass != null) && !requestClass.isInstance(requestData)) {
            loading = false;
            // Errors are delivered through the Observable rather than thrown to the caller.
            return Observable.error(new SimpleException("RequestData is not an " + requestClass.getSimpleName()));
        }
        @SuppressWarnings("unchecked")
        final RD rd = (RD)requestData;
        // Each item moves the index on, so pageIndex counts the items loaded so far.
        return fetch(rd)
                .doOnNext(item -> pageIndex++)
                .doOnUnsubscribe(new DeferredActionTask(this, 0));
    }

    /**
     * Default behavior for paging is to use the hasMore flag, though some list types may use finer classification of this concept.
     * @return boolean to say if there's more data to be fetched.
     */
    public boolean isHasMore() {
        return hasMore;
    }


    /**
     * In paged sources, pageSize indicates the number of items in each page, and should define the "count" value in the request of every call to fetch().
     * @param pageSize the number of items in each page
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Fetches the content data for the given request data.
     * @param requestData - requestData of type RD to pass in
     * @return Observable<ContentData> - rx object holding the ContentData data
     */
    public abstract Observable<ContentData> fetch(final RD requestData);
    /**
     * The boolean indication whether this source supports paging data.
     * @return - whether data source uses paging
     */
    public abstract boolean supportsPaging();
}
