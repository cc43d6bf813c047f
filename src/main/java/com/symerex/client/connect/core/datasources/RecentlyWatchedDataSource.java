/*
 * Emits recently watched content. A deferred RecentlyWatchedCallable loads the recents,
 * DataSourceMapper of kind 2 expands them into content, and ResponseMapper2 of kind 4 filters the
 * result.
 */
package com.symerex.client.connect.core.datasources;

public final class RecentlyWatchedDataSource extends ContentDataSource {

    public static final int DEFAULT_FLAG = 0;

    public boolean refreshOnly;
    public boolean hasFetched;

    public RecentlyWatchedDataSource() {
        super(Type.RECENTLY_WATCHED, null);
        refreshOnly = false;
        hasFetched = false;
    }

    /**
     * Creates a refresh-only source, for which OttMediaFilter keeps every found item.
     */
    public RecentlyWatchedDataSource(int unused) {
        this();
        refreshOnly = true;
    }

    @Override
    public final rx.Observable<ContentData> fetch(Object input) {

        rx.Observable idsOb = rx.Single.defer(new RecentlyWatchedCallable(this, input)).toObservable();

        return idsOb
                .flatMap(new DataSourceMapper(this, 2))
                .filter(new ResponseMapper2(4));

    }

    @Override
    public final boolean supportsPaging() {
        return true;
    }

}
